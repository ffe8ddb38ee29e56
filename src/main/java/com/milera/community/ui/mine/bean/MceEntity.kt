/*
 * Holds a member's registration number, path, entrust proof and ID-card sides, and is serialized
 * inside McEntity.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MceEntity(
	val entrustProof: String,//委托证
	val idCardBack: String,//反面（身份证）
	val idCardFront: String,//正面（身份证）
	val memberId: Int,
	val registerNumber: String,
	val registerPath: String
) : Serializable
