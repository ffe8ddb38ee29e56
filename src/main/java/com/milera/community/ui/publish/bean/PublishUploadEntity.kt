/*
 * Holds the fields sent when a work is published, and can build one from the current draft in
 * PublishDraftManager. createFromDraft reads draftEntity once and, by activity type, puts the
 * attached activity's id into relObjectId or eventId. It fills missing draft choices with 1.
 */
package com.milera.community.ui.publish.bean

import androidx.annotation.Keep

import app.album.selection.PublishDraftManager

import java.io.Serializable
import java.util.ArrayList

@Keep
data class PublishUploadEntity(
    var id: String = "",
    var title: String = "",
    var description: String = "",
    var type: Int = 0,
    var cate: Int = -1,
    var subcate: Int = -1,
    var industry: Int = -1,
    var copyright: Int = -1,
    var viewed: Int = 0,
    var allowrightclick: Int = -1,
    var appImageVideoList: ArrayList<UploadResponseEntity> = arrayListOf(),
    var productTags: ArrayList<PublishUploadTagsEntity> = arrayListOf(),
    var coverUrl: String = "",
    var coverPath: String = "",
    var coverName: String = "",
    var relObjectType: String = "",
    var relObjectId: String = "",
    var eventId: String = "",
    var sourcePage: String = "我的-创作",
    var publishTime: String? = null,
    var url: String = "https://my.publisher.example/longContents&type=0&cate=0&status=-1"
) : Serializable {

    companion object {
        /**
         * Each call builds a new entity from the shared draft's current state. Fields it doesn't
         * pass keep their constructor defaults.
         */
        fun createFromDraft(): PublishUploadEntity {
            return with(PublishDraftManager.draftEntity) {
                // The null-safe type check gives false when the draft has no activity, here and on
                // the next line.
                val isActivityWork = onlineActivitiesEntity?.type == 2
                val isAsyncActivityWork = isActivityWork || onlineActivitiesEntity?.type == 3
                // activity types 2 and 3 send the activity id as relObjectId, any other activity as eventId
                val relObjectId: String
                val eventId: String
                if (isAsyncActivityWork) {
                    // This !! cannot fail: the type matched 2 or 3 only if onlineActivitiesEntity
                    // is non-null.
                    relObjectId = onlineActivitiesEntity!!.id
                    eventId = ""
                } else {
                    relObjectId = ""
                    // With no activity attached, both ids stay empty.
                    eventId = onlineActivitiesEntity?.id ?: ""
                }
                // For example, an activity of type 3 gives "3", and no activity gives an empty
                // string.
                val relObjectType = onlineActivitiesEntity?.type?.toString() ?: ""

                // Null ids and categories fall back to 1, not to the constructor's -1 or 0
                // defaults.
                PublishUploadEntity(
                    title = title ?: "",
                    description = desc,
                    type =
                    statementEntity?.id ?: 1,
                    cate = cate ?: 1,
                    subcate =
                    subCate ?: 1,
                    industry =
                    publishIndustryEntity?.id ?: 1,
                    copyright = authorizationEntity?.id ?: 1,
                    viewed = showRange,
                    allowrightclick = allowRightClick,
                    productTags = productTags ?: arrayListOf(),
                    relObjectType = relObjectType,
                    relObjectId = relObjectId,
                    eventId = eventId,
                    publishTime = publishTime
                )
            }
        }
    }
}
