/*
 * Aggregates a record's contact details, coordinates and status with a nested MceEntity, McsEntity
 * and MchpEntity list; Java serialization succeeds only if every nested object is also
 * Serializable.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class McEntity(
	val address: String,
	val bakData: String,
	val contact: String,
	val contactNumber: String,
	val createTime: String,
	val latitude: Int,
	val longitude: Int,
	val mark: String,
	val mce: MceEntity,
	val mchpList: List<MchpEntity>,
	val mcs: McsEntity,
	val memberId: Int,
	val name: String,
	val refuseReson: String,//拒绝原因。原因
	val status: Int,
	val type: Int,
	val updateTime: String,
	val website: String
) : Serializable
