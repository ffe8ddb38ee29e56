/*
 * Holds one comment as delivered by the network layer, with its nested replies as a
 * WrapListResponse of the same type, so a top-level comment and its replies form a tree. Five body
 * properties keep list display state: expanded, folded, reply or top level, shown, and list
 * position. Because these live outside the primary constructor, the explicit copy() carries them
 * across, while equals, hashCode and toString look only at the constructor fields. Serializable
 * lets a bean be passed whole, and @Keep stops code shrinking from removing or renaming it.
 */
package com.milera.community.ui.comment.bean

import androidx.annotation.Keep

import com.milera.community.feed.bean.MemberHonor
import com.milera.core.net.WrapListResponse

import java.io.Serializable

@Keep
data class CommentBean(
    val avatar: String,
    val avatar1x: String,
    val avatar2x: String,

    // 描述、内容
    val content: String,

    // 评论的创建时间
    val createTime: Long,

    // 评论的创建时间
    val createTimeStr: String,

    val creator: Int, // 作品作者id

    val haveBottomedReply: Int, // 是否有被置底的回复
    val haveTopReply: Int, // 是否有被置顶的回复

    val id: Int,

    // 点赞相关
    var isMyPraise: Int, // 是否点赞

    // 创作人相关
    val memberHonors: List<MemberHonor>,
    val memberStatus: Int,
    val memberType: Int,
    val objectId: Int,
    val objectType: Int,

    val originalCreatorId: Int,
    val originalCreatorName: String,
    val originalCreatorPageUrl: String,
    val originalId: Int, // 原评论id

    val pageUrl: String,

    var praiseCount: Int, // 点赞数

    val recommend: Int, // 是否被推荐
    val replies: WrapListResponse<CommentBean>?,
    val rootId: Int, // 根id
    val source: String, // 发布的来源
    val statusId: Int, // 评论状态
    val username: String,
    var bottom: Int
) : Serializable {

    // 是否被展开过
    var extend: Boolean = false

    // 当前项目是否是折叠
    var isFolded: Boolean = false

    // 当前评论项是否是回复 false=顶级评论，true回复
    var isReply: Boolean = false

    // 决定某个评论项是否显示在当前的列表中
    var isDisplayItem: Boolean = true

    // 评论项在数据列表中的索引
    var index: Int = -1

    /**
     * Builds a new bean from the same constructor values, then copies the display state. The copy
     * is shallow: memberHonors and replies refer to the same objects as the source, so changes
     * inside replies show through both beans, while reassigning praiseCount or isMyPraise on the
     * copy leaves the source alone.
     */
    fun copy(): CommentBean {
        return CommentBean(
            avatar,
            avatar1x,
            avatar2x,
            content,
            createTime,
            createTimeStr,
            creator,
            haveBottomedReply,
            haveTopReply,
            id,
            isMyPraise,
            memberHonors,
            memberStatus,
            memberType,
            objectId,
            objectType,
            originalCreatorId,
            originalCreatorName,
            originalCreatorPageUrl,
            originalId,
            pageUrl,
            praiseCount,
            recommend,
            replies,
            rootId,
            source,
            statusId,
            username,
            bottom
        ).also {
            // Without these five assignments a copied item would show as collapsed, unfolded,
            // top-level and visible, with index -1, whatever the source held.
            it.extend = extend
            it.isFolded = isFolded
            it.isReply = isReply
            it.isDisplayItem = isDisplayItem
            it.index = index
        }
    }

    /**
     * Compares all 29 constructor properties one by one and ignores the display state, so a folded
     * and an unfolded copy of the same comment are equal. isMyPraise, praiseCount and bottom are
     * var and are included, so updating a like changes both equality and hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentBean) return false

        if (avatar != other.avatar) return false
        if (avatar1x != other.avatar1x) return false
        if (avatar2x != other.avatar2x) return false
        if (content != other.content) return false
        if (createTime != other.createTime) return false
        if (createTimeStr != other.createTimeStr) return false
        if (creator != other.creator) return false
        if (haveBottomedReply != other.haveBottomedReply) return false
        if (haveTopReply != other.haveTopReply) return false
        if (id != other.id) return false
        if (isMyPraise != other.isMyPraise) return false
        if (memberHonors != other.memberHonors) return false
        if (memberStatus != other.memberStatus) return false
        if (memberType != other.memberType) return false
        if (objectId != other.objectId) return false
        if (objectType != other.objectType) return false
        if (originalCreatorId != other.originalCreatorId) return false
        if (originalCreatorName != other.originalCreatorName) return false
        if (originalCreatorPageUrl != other.originalCreatorPageUrl) return false
        if (originalId != other.originalId) return false
        if (pageUrl != other.pageUrl) return false
        if (praiseCount != other.praiseCount) return false
        if (recommend != other.recommend) return false
        // Two null replies count as equal; otherwise the WrapListResponse decides.
        if (replies != other.replies) return false
        if (rootId != other.rootId) return false
        if (source != other.source) return false
        if (statusId != other.statusId) return false
        if (username != other.username) return false
        if (bottom != other.bottom) return false

        return true
    }

    /**
     * Folds the same 29 fields as equals, so equal beans get equal hashes. Each step multiplies by
     * 31 and adds the next field, with Int fields added as their own value: from a running result
     * r, id 5 gives 31*r + 5.
     */
    override fun hashCode(): Int {
        var result = avatar.hashCode()
        result = 31 * result + avatar1x.hashCode()
        result = 31 * result + avatar2x.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + createTime.hashCode()
        result = 31 * result + createTimeStr.hashCode()
        result = 31 * result + creator
        result = 31 * result + haveBottomedReply
        result = 31 * result + haveTopReply
        result = 31 * result + id
        result = 31 * result + isMyPraise
        result = 31 * result + memberHonors.hashCode()
        result = 31 * result + memberStatus
        result = 31 * result + memberType
        result = 31 * result + objectId
        result = 31 * result + objectType
        result = 31 * result + originalCreatorId
        result = 31 * result + originalCreatorName.hashCode()
        result = 31 * result + originalCreatorPageUrl.hashCode()
        result = 31 * result + originalId
        result = 31 * result + pageUrl.hashCode()
        result = 31 * result + praiseCount
        result = 31 * result + recommend
        // A null replies adds 0, which matches equals treating two nulls as equal.
        result = 31 * result + (replies?.hashCode() ?: 0)
        result = 31 * result + rootId
        result = 31 * result + source.hashCode()
        result = 31 * result + statusId
        result = 31 * result + username.hashCode()
        result = 31 * result + bottom.hashCode()
        return result
    }

    // 当前评论是否被删除，是/否
    fun isDeleted(): Boolean {
        // 状态为 0、-1、-2 时视为已删除
        return statusId == 0 || statusId == -1 || statusId == -2
    }

    /**
     * These are compile-time constants, so call sites get the values 0 and 2 inlined.
     */
    companion object {
        const val COMMENT_TYPE_NORMAL = 0  // 普通评论类型item
        const val COMMENT_TYPE_TOP = 2  // 顶部评论item
    }

    /**
     * Prints only the constructor properties; extend, isFolded, isReply, isDisplayItem and index
     * do not appear.
     */
    override fun toString(): String {
        return "CommentBean(avatar=$avatar, avatar1x=$avatar1x, avatar2x=$avatar2x, content=$content, createTime=$createTime, createTimeStr=$createTimeStr, creator=$creator, haveBottomedReply=$haveBottomedReply, haveTopReply=$haveTopReply, id=$id, isMyPraise=$isMyPraise, memberHonors=$memberHonors, memberStatus=$memberStatus, memberType=$memberType, objectId=$objectId, objectType=$objectType, originalCreatorId=$originalCreatorId, originalCreatorName=$originalCreatorName, originalCreatorPageUrl=$originalCreatorPageUrl, originalId=$originalId, pageUrl=$pageUrl, praiseCount=$praiseCount, recommend=$recommend, replies=$replies, rootId=$rootId, source=$source, statusId=$statusId, username=$username, bottom=$bottom)"
    }
}
