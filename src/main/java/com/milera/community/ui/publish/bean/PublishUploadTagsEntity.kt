/*
 * One publish tag with a required name and an optional id.
 */
package com.milera.community.ui.publish.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class PublishUploadTagsEntity(val id: Int? = null, val name: String) : Serializable
