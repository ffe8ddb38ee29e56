package com.milera.community.ui.message.viewmodel

import androidx.lifecycle.MutableLiveData
import app.message.request.CollectListRequest
import app.message.request.CommentListRequest
import app.message.request.FansListRequest
import app.message.request.LikeListRequest
import app.message.request.NoticeListRequest
import app.message.request.NotificationListRequest
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.ui.message.bean.CollectBean
import com.milera.community.ui.message.bean.CommentBean
import com.milera.community.ui.message.bean.FansBean
import com.milera.community.ui.message.bean.LikeBean
import com.milera.community.ui.message.bean.NotificationBean
import com.milera.core.net.WrapListResponse

/**
 * The notification lists: new fans, system notifications, the bulletin and the three kinds of
 * interactions (likes, comments, collections). Each list has its paged source and the live data
 * its pages are posted to (by the handlers of app.community.notice).
 */
class CommonNotificationViewModel : CommonVM() {

    val fansSource = FansListRequest()

    val notificationSource = NotificationListRequest()

    val likeSource = LikeListRequest()

    val commentSource = CommentListRequest()

    val collectSource = CollectListRequest()

    /** The bulletin (小喇叭) source. */
    val messageHelper = NoticeListRequest()

    val fansList = MutableLiveData<WrapListResponse<FansBean>>()

    val notificationList = MutableLiveData<WrapListResponse<NotificationBean>>()

    val likeList = MutableLiveData<WrapListResponse<LikeBean>>()

    val commentList = MutableLiveData<WrapListResponse<CommentBean>>()

    val collectList = MutableLiveData<WrapListResponse<CollectBean>>()

    val systemNotificationList = MutableLiveData<WrapListResponse<NotificationBean>>()
}
