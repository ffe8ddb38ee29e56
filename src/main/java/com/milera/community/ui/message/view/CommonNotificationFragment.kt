/*
 * Shows one kind of message list (fans, system notifications, likes, comments, collects or
 * bulletins), chosen by the string stored under KEY_SHOW_TYPE in the fragment's arguments.
 * initView registers one view holder per bean class on a single MultiTypeAdapter, wires
 * pull-to-refresh and load-more to listener objects built from this fragment, and starts the first
 * load. loadData sends the matching view-model source and handler to fetchListData. observeStatus
 * attaches an observer object to each view-model LiveData list, handing it this fragment.
 * replaceData, insertData and showLoadState are the public ways to push items and load results
 * back into the view, and showType also decides the title, background, empty text and the
 * analytics event sent on resume.
 */
package com.milera.community.ui.message.view

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.util.ViewUtils
import app.common.ToastUtil
import app.community.util.LoginHelper
import app.message.notification.AttentionFunctionRef
import app.message.notification.CollectListObserver
import app.message.notification.CommentListObserver
import app.message.notification.FansListObserver
import app.message.notification.FragmentRefreshListener
import app.message.notification.LikeListObserver
import app.message.notification.LoadMoreListener
import app.message.notification.NotificationClickRef
import app.message.notification.NotificationListObserver
import app.message.notification.ReplyDialogRef
import app.message.notification.ReplyListObserver
import app.community.notice.CollectListHandler
import app.community.notice.CommentListHandler
import app.community.notice.FansListHandler
import app.community.notice.LikeListHandler
import app.community.notice.NotifyListHandler
import app.community.notice.SystemNotifyHandler
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.view.CommonBaseFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.ui.message.bean.CollectBean
import com.milera.community.ui.message.bean.CommentBean
import com.milera.community.ui.message.bean.FansBean
import com.milera.community.ui.message.bean.LikeBean
import com.milera.community.ui.message.bean.NotificationBean
import com.milera.community.ui.message.card.CollectMsgViewHolder
import com.milera.community.ui.message.card.CommentMsgViewHolder
import com.milera.community.ui.message.card.FansViewHolder
import com.milera.community.ui.message.card.LikeMagViewHolder
import com.milera.community.ui.message.card.NotificationViewHolder
import com.milera.community.ui.message.viewmodel.CommonNotificationViewModel

/**
 * 通知
 */
class CommonNotificationFragment : CommonBaseFragment<CommonNotificationViewModel>() {

    /**
     * Each KEY_*_TYPE constant is also the value expected under KEY_SHOW_TYPE, since showType is
     * compared to these strings directly; any other value matches no branch, so nothing is loaded,
     * titled or tracked.
     */
    companion object {
        private const val KEY_SHOW_TYPE = "key_show_type"
        private const val KEY_NOTIFICATION_TYPE = "key_notification_type"
        private const val KEY_INTERACT_LIKE_TYPE = "key_interact_like_type"
        private const val KEY_INTERACT_COMMENT_TYPE = "key_interact_comment_type"
        private const val KEY_INTERACT_COLLECT_TYPE = "key_interact_collect_type"
        private const val KEY_FANS_TYPE = "key_fans_type"
        private const val KEY_COOL_BULLETIN_TYPE = "key_cool_bulletin_type"
        private const val KEY_HIDE_TITLE_TYPE = "key_hide_title_type" //隐藏标题
        private const val TAG = "CommonNotificationFragment"
    }

    /**
     * Null until initView finds notificationRv; every use goes through ?., so a layout without
     * that id skips list setup without throwing.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * One adapter per fragment instance, shared by all list types; the holder that draws an item
     * depends on the item's class as registered in initView.
     */
    private val adapter: MultiTypeAdapter = MultiTypeAdapter()

    /**
     * Lazily created holding lists, one per bean type; inside this class they are only cleared, in
     * onDestroy, and being public they can be filled from outside.
     */
    val fansList: ArrayList<FansBean> by lazy {
        ArrayList<FansBean>()
    }

    val notificationList: ArrayList<NotificationBean> by lazy {
        ArrayList<NotificationBean>()
    }

    val likeList: ArrayList<LikeBean> by lazy {
        ArrayList<LikeBean>()
    }

    val commentList: ArrayList<CommentBean> by lazy {
        ArrayList<CommentBean>()
    }

    val collectList: ArrayList<CollectBean> by lazy {
        ArrayList<CollectBean>()
    }

    /**
     * Defaults to a no-op; a host can replace it to be told the active showType, which onReady and
     * onReload pass after starting a load, and only when showType is non-null.
     */
    var onTypeSelected: ((type: String) -> Unit) = {

    }

    /**
     * Read from the arguments on every access, so it is null when there are no arguments or the
     * key is missing.
     */
    val showType: String?
        get() = arguments?.getString(KEY_SHOW_TYPE)

    override fun getLayoutId(): Int {
        return R.layout.fragment_common_notification
    }

    override fun initView(view: View?) {
        recyclerView = view?.findViewById(R.id.notificationRv)
        // A missing hide-title flag counts as false, so the title is shown by default; only the
        // notification, bulletin and fans types set a title text here.
        if (arguments?.getBoolean(KEY_HIDE_TITLE_TYPE, false) != true) {
            titleView?.setIconColor(R.color.color_000000)
            when (showType) {
                KEY_NOTIFICATION_TYPE -> {
                    setTitleRes(R.string.text_system_notification)
                }
                KEY_COOL_BULLETIN_TYPE -> {
                    setTitleRes(R.string.text_bulletin_text)
                }
                KEY_FANS_TYPE -> {
                    setTitleRes(R.string.text_fans)
                }
            }
        }
        context?.apply {
            // Holders are registered only while the context is alive; otherwise the adapter is
            // still attached below but has no holder for any bean class.
            if (ViewUtils.isContextAlive(this)) {
                adapter.register(FansBean::class.java, FansViewHolder(AttentionFunctionRef(this@CommonNotificationFragment)))
                adapter.register(
                    NotificationBean::class.java, NotificationViewHolder(
                        NotificationClickRef(this@CommonNotificationFragment)
                    )
                )
                adapter.register(LikeBean::class.java, LikeMagViewHolder())
                adapter.register(CollectBean::class.java, CollectMsgViewHolder())
                adapter.register(
                    CommentBean::class.java, CommentMsgViewHolder(
                        ReplyDialogRef(this@CommonNotificationFragment)
                    )
                )
            }
        }
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            // The qualifier is needed because inside apply a bare adapter resolves to the
            // RecyclerView's own property, which would assign it to itself.
            adapter = this@CommonNotificationFragment.adapter
            // Only the notification and bulletin lists get the grey background.
            if (showType == KEY_NOTIFICATION_TYPE || showType == KEY_COOL_BULLETIN_TYPE) {
                setBackgroundColor(ViewUtils.getColor(R.color.color_f5f5f5))
            }
        }
        refreshLayout?.apply {
            setEnableAutoLoadMore(true)
            setEnableLoadMore(true)
            setOnRefreshListener(FragmentRefreshListener(this@CommonNotificationFragment))
            setOnLoadMoreListener(LoadMoreListener(this@CommonNotificationFragment))
        }
        // First load, as a refresh; onReady and onReload also call loadData(true), where refresh
        // defaults to true.
        loadData(true, true)
    }

    override fun createViewModel(): CommonNotificationViewModel {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
        // configuration changes.
        return ViewModelProviders.of(this).get(CommonNotificationViewModel::class.java)
    }

    override fun onReady() {
        loadData(true)
        showType?.let {
            onTypeSelected(it)
        }
    }

    override fun onReload() {
        loadData(true)
        showType?.let {
            onTypeSelected(it)
        }
    }

    /**
     * Each branch pairs a source on the view model with a handler built from that same view model
     * and passes both, plus first and refresh, to fetchListData; the bulletin type uses
     * messageHelper as its source. Each cast throws if viewModel is not a
     * CommonNotificationViewModel, and a null or unknown showType does nothing.
     */
    fun loadData(first: Boolean, refresh: Boolean = true) {
        when (showType) {
            KEY_FANS_TYPE -> {
                (viewModel as CommonNotificationViewModel).fetchListData(
                    (viewModel as CommonNotificationViewModel).fansSource, first, refresh, FansListHandler(viewModel as CommonNotificationViewModel)
                )
            }
            KEY_NOTIFICATION_TYPE -> {
                (viewModel as CommonNotificationViewModel).fetchListData(
                    (viewModel as CommonNotificationViewModel).notificationSource, first, refresh,
                    NotifyListHandler(viewModel as CommonNotificationViewModel)
                )
            }
            KEY_INTERACT_LIKE_TYPE -> {
                (viewModel as CommonNotificationViewModel).fetchListData(
                    (viewModel as CommonNotificationViewModel).likeSource, first, refresh,
                    LikeListHandler(viewModel as CommonNotificationViewModel)
                )
            }
            KEY_INTERACT_COMMENT_TYPE -> {
                (viewModel as CommonNotificationViewModel).fetchListData(
                    (viewModel as CommonNotificationViewModel).commentSource, first, refresh,
                    CommentListHandler(viewModel as CommonNotificationViewModel)
                )
            }
            KEY_INTERACT_COLLECT_TYPE -> {
                (viewModel as CommonNotificationViewModel).fetchListData(
                    (viewModel as CommonNotificationViewModel).collectSource, first, refresh,
                    CollectListHandler(viewModel as CommonNotificationViewModel)
                )
            }
            KEY_COOL_BULLETIN_TYPE -> {
                (viewModel as CommonNotificationViewModel).fetchListData(
                    (viewModel as CommonNotificationViewModel).messageHelper, first, refresh,
                    SystemNotifyHandler(viewModel as CommonNotificationViewModel)
                )
            }
            else -> {
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun <T> replaceData(replaceData: List<T>) {
        LogUtils.dTag(TAG, "replaceData=${replaceData.size}")
        // An empty list is ignored, so the previous items stay on screen; replaceData(emptyList())
        // after 20 items still shows those 20.
        if (replaceData.isNotEmpty()) {
            adapter.items = replaceData
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * totalData must already contain addData starting at positionStart, because the adapter
     * receives the whole list while only positionStart until positionStart + addData.size is
     * announced. Example: 20 items shown, 10 loaded, so totalData has 30, positionStart is 20 and
     * itemCount is 10. A negative start or an empty addData leaves the adapter untouched.
     */
    fun <T> insertData(positionStart: Int, totalData: List<T>, addData: List<T>) {
        LogUtils.dTag(TAG, "positionStart=$positionStart, addData=${addData.joinToString()}")
        if (positionStart >= 0 && addData.isNotEmpty()) {
            val itemCount = addData.size
            adapter.items = totalData
            adapter.notifyItemRangeInserted(positionStart, itemCount)
        }
    }

    fun showLoadState(success: Boolean, first: Boolean) {
        // A true success shows a placeholder, checked in order: no network, then not logged in,
        // then the empty text for this showType; false hides the placeholder.
        if (success) {
            if (!NetworkUtils.isConnected()) {
                ToastUtil.showToast(ViewUtils.getString(R.string.text_net_error))
                showDefaultView()
            } else if (!LoginHelper.isLoggedIn()) {
                // The not-logged-in placeholder has empty text and a go-login label.
                showDefaultView(R.mipmap.common_no_login, "", ViewUtils.getString(R.string.text_go_login))
            } else {
                // Fans, notification and like have their own empty text; comment, collect and
                // bulletin fall back to the common one.
                val emptyMsg = when (showType) {
                    KEY_FANS_TYPE -> {
                        ViewUtils.getString(R.string.text_fans_no_data)
                    }
                    KEY_NOTIFICATION_TYPE -> {
                        ViewUtils.getString(R.string.text_notify_no_data)
                    }
                    KEY_INTERACT_LIKE_TYPE -> {
                        ViewUtils.getString(R.string.text_like_no_data)
                    }
                    else -> {
                        ViewUtils.getString(R.string.text_common_no_data)
                    }
                }
                showDefaultView(R.mipmap.common_no_data, emptyMsg)
            }
        } else {
            hideDefaultView()
        }

        // This toast depends only on first, so it runs whatever success was; with no network and
        // success true, two network-error toasts are shown.
        if (!first) {
            ToastUtil.showToast(ViewUtils.getString(R.string.text_net_error))
        }
    }

    override fun observeStatus() {
        super.observeStatus()
        (viewModel as CommonNotificationViewModel).fansList.observe(viewLifecycleOwner, FansListObserver(this))
        (viewModel as CommonNotificationViewModel).notificationList.observe(viewLifecycleOwner, ReplyListObserver(this))
        (viewModel as CommonNotificationViewModel).likeList.observe(viewLifecycleOwner, LikeListObserver(this))
        (viewModel as CommonNotificationViewModel).commentList.observe(viewLifecycleOwner, CommentListObserver(this))
        (viewModel as CommonNotificationViewModel).collectList.observe(viewLifecycleOwner, CollectListObserver(this))
        (viewModel as CommonNotificationViewModel).systemNotificationList.observe(viewLifecycleOwner, NotificationListObserver(this))
    }

    override fun onDestroy() {
        // Clears the five holding lists only; the adapter's items are not reset.
        super.onDestroy()
        fansList.clear()
        notificationList.clear()
        likeList.clear()
        commentList.clear()
        collectList.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The notification and bulletin types send the same event name and differ only in the
        // page_name parameter; the like, comment and collect types send no event.
        when (showType) {
            KEY_FANS_TYPE -> {
                ViewUtils.trackEvent("fans_follow_notification_expo")
            }
            KEY_NOTIFICATION_TYPE -> {
                ViewUtils.trackEventWithParams("notification_announcement_expo", hashMapOf(Pair("page_name", "system_notification")))
            }
            KEY_COOL_BULLETIN_TYPE -> {
                ViewUtils.trackEventWithParams("notification_announcement_expo", hashMapOf(Pair("page_name", "zcool_announcement")))
            }
        }
    }

}
