/*
 * Gathers the fields of a post in progress into one mutable, Serializable object; only desc,
 * showRange and allowRightClick have non-null defaults, so the other fields of a fresh draft are
 * null and readers must check them.
 */
package com.milera.community.ui.publish.bean

import androidx.annotation.Keep
import com.milera.community.ui.registerinfo.bean.CityEntity
import java.io.Serializable

/**
 * statementEntity and authorizationEntity share the PublishAuthorizationEntity type but hold
 * separate selections, so each must be read and written by its own name.
 */
@Keep
data class PublishDraftEntity(
  var title: String? = null,
  var desc: String = "",
  var imgList: ArrayList<PublishImageEntity>? = null,
  var coverPath: String? = null,
  var categoryEntity: CityEntity? = null,
  var cate: Int? = null,
  var subCate: Int? = null,
  var showRange: Int = 0,
  var publishIndustryEntity: PublishIndustryEntity? = null,
  var productImages: ArrayList<UploadResponseEntity>? = null,
  var statementEntity: PublishAuthorizationEntity? = null,
  var authorizationEntity: PublishAuthorizationEntity? = null,
  var onlineActivitiesEntity: PublishOnlineActivitiesEntity? = null,
  var allowRightClick: Int = 0,
  var productTags: ArrayList<PublishUploadTagsEntity>? = null,
  var coverUrl: String? = null,
  var coverName: String? = null,
  var publishTime: String? = null
) : Serializable
