/*
 * Shows one collection's details: a header with owner, counts and a follow, edit or share button,
 * plus a paged feed held in a child fragment. The id and composition type come from the launch
 * intent, are stored on the view model in initViews, and drive the first loadDetails call.
 * Observer classes attached in observeData pass results back into bindDetails or showError.
 * bindDetails copies header values into view model fields, which handleFollowAction,
 * shareCollection and the tracking methods read later, so those methods act on the last page-one
 * response. The composition type (28 or 29) decides which entity list the fragment receives.
 */
package com.milera.community.ui.collection.view

import android.content.Context
import android.content.Intent
import android.app.Activity
import android.view.View
import androidx.lifecycle.ViewModelProviders
import app.base.util.ViewUtils
import app.base.util.ViewUtils.getColor as getResColor
import app.base.util.ViewUtils.getResDrawable
import app.base.util.getResString
import app.base.util.hide
import app.base.util.show
import app.base.util.trackEvent
import app.ui2.fromUrl
import app.ui2.load2
import app.status.StatusViewConfig
import app.common.ToastUtil
import app.collection.listener.CollectionDeleteObserver
import app.collection.listener.CollectionDetailsObserver
import app.collection.listener.CollectionLoadMoreListener
import app.collection.listener.TopFollowStateObserver
import app.collection.listener.TopInfoRefresher
import app.collection.listener.CollectionDetailsBackClickListener
import app.collection.listener.CollectionDetailsEditClickListener
import app.collection.listener.CollectionDetailsDeleteClickListener
import app.collection.listener.CollectionDetailsMoreClickListener
import app.collection.listener.CollectionDetailsScrollListener
import app.collection.listener.CollectionErrorObserver
import app.collection.listener.CollectionRefreshListener
import app.collection.callback.CollectionDetailsDataCallback
import app.community.request.FollowRequest
import share.params.ShareParams
import app.community.util.LoginActionCallback
import app.community.util.LoginHelper
import app.community.util.NoOpAction
import app.config.AppConfig
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NetworkUtils
import com.milera.common.mvvm.view.CommonBaseActivity
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.ui.collection.bean.CollectionDetailsEntity
import com.milera.community.ui.collection.vm.CollectionDetailsViewModel
import com.milera.community.utils.ContinueActionAfterLoginHelper
import kotlinx.android.synthetic.main.activity_collection_details.*

class CollectionDetailsActivity : CommonBaseActivity<CollectionDetailsViewModel>() {

    companion object {
        @JvmStatic
        fun start(context: Context, idStr: String,compositionType:Int) {
            // Builds and fires the launch intent; the id travels as a string extra and the type as
            // an int extra, both read back in initViews.
            Intent(context, CollectionDetailsActivity::class.java).apply {
                // A numeric id such as "123" goes through ViewUtils.intToString. A non-numeric one
                // such as "abc" makes toInt throw NumberFormatException, so the raw string is
                // kept.
                val tempIdStr = try {
                    ViewUtils.intToString(idStr.toInt())
                } catch (e: Exception) {
                    idStr
                }

                putExtra("idStr", tempIdStr)//id
                putExtra("composition_type", compositionType)
                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                // non-Activity context such as an application context.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(this)
            }
        }

        @JvmStatic
        fun handleFollowAction(activity: CollectionDetailsActivity) {
            val actionContinue: () -> Unit = NoOpAction
            val loggedIn: Boolean
            // When logged out, the user sees either a network-error toast or the login flow, and
            // no follow or edit request is sent on this call.
            if (!LoginHelper.isLoggedIn()) {
                if (!NetworkUtils.isConnected()) {
                    ToastUtil.showToast(getResString(R.string.common_text_net_error))
                } else {
                    ContinueActionAfterLoginHelper.getInstance().action(activity, LoginActionCallback(activity, actionContinue, null))
                }
                loggedIn = false
            } else {
                actionContinue.invoke()
                loggedIn = true
            }
            // The three labels are distinct strings set by btnType 1, 2 and 3, so at most one
            // branch runs. The followed label sends FollowRequest with 0 and the follow label
            // sends it with 1, each with the stored collection id and composition type.
            if (loggedIn) {
                if (activity.mTvFollow.text == getResString(R.string.text_follow_ed)) {
                    activity.viewModel.fetchDataSilent(FollowRequest(activity.viewModel.sortOrder,activity.viewModel.pageSize, 0),
                        CollectionDetailsDataCallback(activity.viewModel))
                }
                if (activity.mTvFollow.text == getResString(R.string.text_mine_follow)) {
                    activity.viewModel.fetchDataSilent(FollowRequest(activity.viewModel.sortOrder,activity.viewModel.pageSize, 1),
                        CollectionDetailsDataCallback(activity.viewModel))
                }
                // The edit dialog is filled from the fields bindDetails saved: authorId holds the
                // title, filterText the description, pageSize the composition type, pageIndex the
                // open value and sortOrder the id. TopInfoRefresher runs after a successful edit.
                if (activity.mTvFollow.text == getResString(R.string.text_collection_edit)) {
                    //编辑合集
                    val share = CreateCollectionDialogFragment.newInstance(createType = 2,
                        title = activity.viewModel.authorId,
                        desc = activity.viewModel.filterText,
                        type = activity.viewModel.pageSize,
                        isPublic = activity.viewModel.pageIndex,
                        idStr = activity.viewModel.sortOrder,
                        createSuccessActionListener = TopInfoRefresher(activity))
                    share.showIfActivity(activity)
                }
            }
        }
    }

    // 120 dp converted to pixels once, when the activity is constructed.
    @JvmField val collapseHeight = ConvertUtils.dp2px(120f)

    // Reassigned in bindDetails; it stays true only when memberId equals AppConfig.buildType and
    // the id is not "0".
    @JvmField var isTopFollowVisible = true

    // Created with the activity and attached in initViews; bindDetails pushes every page of items
    // into it.
    var feedFragment = CollectionDetailsFeedFragment()

    private val trackTag: String
        get() = "collect_detail_page"

    override fun getLayoutId(): Int {
        return R.layout.activity_collection_details
    }

    // Connects four view-model streams to observer objects that hold this activity; they are
    // registered with this activity as lifecycle owner.
    override fun observeData() {
        super.observeData()
        viewModel.responseLiveData.observe(this, CollectionDetailsObserver(this))
        viewModel.objectLiveData.observe(
            this,
            TopFollowStateObserver(this)
        )
        viewModel.flagLiveData.observe(this, CollectionDeleteObserver(this))
        viewModel.titleLiveData.observe(this, CollectionErrorObserver(this))
    }

    override fun initViews() {

        showLoading()
        /*设置id*/
        viewModel.keyword = "${intent.getStringExtra("idStr")}"
        // Defaults to 28 when the extra is absent; 28 and 29 are the only values bindDetails maps
        // to a list.
        viewModel.pageSize = intent.getIntExtra("composition_type",28)

        mSrlCollectionDetails.apply {
            setDisableContentWhenLoading(false)
            setEnableOverScrollBounce(false)
            setEnableScrollContentWhenLoaded(true)
            setEnableHeaderTranslationContent(true)
            setEnableFooterTranslationContent(true)
            setEnableOverScrollDrag(false)
            // Auto load-more and footer-follow work with finishLoadMoreWithNoMoreData in
            // bindDetails to show the end of the list.
            setEnableAutoLoadMore(true)
            setEnableFooterFollowWhenNoMoreData(true)
            setOnRefreshListener(CollectionRefreshListener(
                this@CollectionDetailsActivity
            ))
            setOnLoadMoreListener(CollectionLoadMoreListener(this@CollectionDetailsActivity))
        }

        supportFragmentManager.beginTransaction().apply {
            // Adds the fragment only once, under its simple class name, so repeated initViews
            // calls do not stack copies.
            if (!feedFragment.isAdded) {
                add(R.id.mFlContent, feedFragment, feedFragment.javaClass.simpleName)
            } else {
                show(feedFragment)
            }
        }.commitAllowingStateLoss()

        //NestedScrollView监听器
        mNcvCollection.setOnScrollChangeListener(
            CollectionDetailsScrollListener(
                this
            )
        )

        mIvReturn.setOnClickListener(CollectionDetailsBackClickListener(mIvReturn, 1000, this))
        mTvFollow.setOnClickListener(CollectionDetailsEditClickListener(mTvFollow, 1000, this))
        mTvTopFollow.setOnClickListener(CollectionDetailsDeleteClickListener(mTvTopFollow, 1000, this))
        mIvShare.setOnClickListener(CollectionDetailsMoreClickListener(mIvShare, 1000, this))

        //拉取信息
        viewModel.loadDetails(1, true)

    }

    // Retry path: shows loading again, hides the status view and repeats the first-page request.
    override fun onChildViewCreated(view: View) {
        showLoading()
        defaultView?.visibility = View.GONE
        viewModel.loadDetails(1, true)
    }

    override fun createViewModel(): CollectionDetailsViewModel {
        // ViewModelProviders scopes the view model to this activity, so it survives configuration
        // changes.
        return ViewModelProviders.of(this)[CollectionDetailsViewModel::class.java]
    }

    override fun onAfterDestroy() {
        viewModel.loadDetails(1, true)
    }

    override fun getPageTag(): String {
        return trackTag
    }

    // Handles both the first page and load-more pages. request.page is incremented before anything
    // else, and both indicators are finished because either a refresh or a load-more may have
    // triggered this call.
    fun bindDetails(bean: CollectionDetailsEntity) {
        viewModel.request.page++
        mSrlCollectionDetails.finishRefresh()
        mSrlCollectionDetails.finishLoadMore()
        // Only a page-one response rebuilds the header and saves its values for share, edit and
        // tracking.
        if (viewModel.page == 1) {
            bean.topInfo.apply {
                // An id of "0" hides the share button; later in this block it also hides both
                // follow buttons for that case.
                if (bean.topInfo.id == "0") {
                    //拦截分享
                    mIvShare.hide()
                } else {
                    mIvShare.show()
                }
                viewModel.sortOrder = id
                viewModel.authorId = title
                viewModel.filterText = description
                viewModel.pageIndex = bean.topInfo.open
                mLlTop.show()
                // A recommend value of 2 or 3 shows the private marker; any other value hides it.
                if (bean.topInfo.recommend==2||bean.topInfo.recommend==3){
                    //私有标识
                    mIvPrivate.show()
                }else{
                    mIvPrivate.hide()
                }
                // memberId matching AppConfig.buildType selects the more icon and hides the top
                // button when the id is real. A mismatch shows the top button with the share icon.
                if (bean.topInfo.memberId == AppConfig.buildType) {
                    if (bean.topInfo.id != "0") {
                        isTopFollowVisible = true
                        mTvTopFollow.hide()
                        mIvShare.setImageResource(R.drawable.ic_svg_mine_more_dark)
                    } else {
                        isTopFollowVisible = false
                        mTvTopFollow.hide()
                        mTvFollow.hide()
                        mIvShare.setImageResource(R.drawable.ic_svg_mine_share_dark)
                    }
                } else {
                    isTopFollowVisible = false
                    mTvTopFollow.show()
                    mIvShare.setImageResource(R.drawable.ic_svg_mine_share_dark)
                }
                viewModel.cover = bean.topInfo.cover
                viewModel.collectionPageUrl = bean.topInfo.collectionPageUrl
                mTvTitle.text = bean.topInfo.title
                mTvCollectionTitle.text = bean.topInfo.title
                // Values 1, 2 and 3 give both buttons the same background, colour and label, which
                // handleFollowAction later reads. Any other value leaves the buttons as they were.
                when (btnType) {
                    1 -> {
                        mTvTopFollow.background =
                            getResDrawable(R.drawable.shape_circle_border_555_width_1)
                        mTvFollow.background =
                            getResDrawable(R.drawable.shape_circle_border_555_width_1)
                        mTvTopFollow.text = getResString(R.string.text_follow_ed)
                        mTvFollow.text = getResString(R.string.text_follow_ed)
                        mTvFollow.setTextColor(getResColor(R.color.color_555555))
                        mTvTopFollow.setTextColor(getResColor(R.color.color_555555))
                    }
                    2 -> {
                        mTvTopFollow.background =
                            getResDrawable(R.drawable.shape_round_24_color_ff5e3b)
                        mTvFollow.background =
                            getResDrawable(R.drawable.shape_round_24_color_ff5e3b)
                        mTvTopFollow.text =
                            getResString(R.string.text_mine_follow)
                        mTvFollow.text =
                            getResString(R.string.text_mine_follow)
                        mTvFollow.setTextColor(getResColor(R.color.color_ffffff))
                        mTvTopFollow.setTextColor(getResColor(R.color.color_ffffff))
                    }
                    3 -> {
                        mTvTopFollow.background =
                            getResDrawable(R.drawable.shape_round_24_color_ff5e3b)
                        mTvFollow.background =
                            getResDrawable(R.drawable.shape_round_24_color_ff5e3b)
                        mTvFollow.setTextColor(getResColor(R.color.color_ffffff))
                        mTvTopFollow.setTextColor(getResColor(R.color.color_ffffff))
                        mTvTopFollow.text = getResString(R.string.text_collection_edit)
                        mTvFollow.text = getResString(R.string.text_collection_edit)
                    }
                }
            }
            bean.topInfo.apply {
                mIvHeadView.fromUrl(avatar).load2()
                mTvOwnerName.text = username
                mTvDesc.text = description
                // Counts are inserted into format strings from resources, using the preformatted
                // string fields of topInfo.
                mTvContentCount.text = String.format(
                    getResString(R.string.text_content_count),
                    bean.topInfo.contentCountStr
                )
                mTvFollowCount.text = String.format(
                    getResString(R.string.text_follow_count),
                    bean.topInfo.focusTotalStr
                )
            }
            // Type 28 feeds bean.list and 29 feeds bean.contentList; any other type adds nothing
            // to the fragment.
            when (viewModel.pageSize) {
                28 -> feedFragment.updateList(
                    viewModel.refresh,
                    bean.list
                )
                29 -> feedFragment.updateList(
                    viewModel.refresh,
                    bean.contentList
                )
            }
        } else {
            // Checks contentList only for type 29 and list otherwise. For example, type 29 with an
            // empty contentList marks the end of paging and skips updateList.
            if ((if (viewModel.pageSize == 29) bean.contentList else bean.list).isEmpty()) {
                mSrlCollectionDetails.finishLoadMoreWithNoMoreData()
            } else {
                when (viewModel.pageSize) {
                    28 -> feedFragment.updateList(
                        viewModel.refresh,
                        bean.list
                    )
                    29 -> feedFragment.updateList(
                        viewModel.refresh,
                        bean.contentList
                    )
                }
            }
        }
    }

    // Sends a shareClick event, then hands the values saved by bindDetails to the share sheet in
    // the order title, description, cover, URL, tag, id and type.
    fun shareCollection() {
        val map = HashMap<String, Any>()
        map["content_id"] = viewModel.sortOrder
        map["source_page"] = trackTag
        // content_type is sent as a string here, while trackFollowSuccess sends the same value as
        // an Int.
        map["content_type"] = viewModel.pageSize.toString()
        trackEvent(
            "shareClick", map
        )
        ShareParams.setShareContent(
            viewModel.authorId,
            viewModel.filterText,
            viewModel.cover,
            viewModel.collectionPageUrl,
            "collect_detail_page",
            viewModel.sortOrder,
            viewModel.pageSize.toString()
        )
        ShareParams.addChannel(6) {
        }
        ShareParams.show(supportFragmentManager)
    }

    // Turns off refresh and load-more so no further paging starts while the status view shows the
    // message.
    fun showError(message: String) {
        mSrlCollectionDetails.apply {
            setEnableRefresh(false)
            setEnableLoadMore(false)
        }
        defaultView?.bind(StatusViewConfig(-1, R.mipmap.common_no_data, message, "", -1, -13))
    }

    /**@param cancel 0:关注, 1:取关*/
    fun trackFollowSuccess(cancel: Boolean) {
        val map = HashMap<String, Any>()
        map["source_page"] = trackTag
        map["collect_id"] = viewModel.sortOrder
        map["cancel"] = if (cancel) 1 else 0
        map["content_type"] = viewModel.pageSize
        trackEvent(
            "followSuccess",
            map
        )
    }
}
