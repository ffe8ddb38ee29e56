/*
 * Builds the home screen: a tabbed feed under a collapsing app bar, with a search box and a
 * publish button. initView loads the scan route config from assets, connects FeedTabsView to its
 * MagicIndicator and a HomeFeedAdapter, and starts a silent home-config fetch whose results reach
 * HomeConfigObserver through configLive. The publish button runs a login check, a bound-phone
 * check, an account-status check and a draft check, in that order, before it opens the publish
 * screen. scrollToTop maps a tab index to one of the adapter's child fragments, scrolls it to the
 * top and triggers its refresh. Views are found through a per-view cache that is cleared when the
 * view is destroyed.
 */
package com.milera.community.ui.home.view

import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import app.album.selection.PublishDraftManager
import app.community.dialog.callback.ZallaDorConfirmDialog
import app.community.util.LoginActionCallback
import app.community.util.LoginHelper
import app.home.observer.DraftCreateAction
import app.home.observer.DraftEditAction
import app.home.observer.HomeAppBarOffsetListener
import app.home.observer.HomeConfigObserver
import app.common.ToastUtil
import app.launch.AppLaunch
import app.base2.BaseApplication
import app.scan.route.RouteUrlUtils
import app.ui2.getSafeContext
import app.base.util.ViewUtils
import lib.member.account.AccountSdk as ZCoolAccount
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.android.material.appbar.AppBarLayout
import com.milera.common.mvvm.view.CommonBaseFragment
import com.milera.common.mvvm.view.HomeFeedFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.bean.ScanRouteConfigBean
import com.milera.community.bean.SearchWord
import com.milera.community.feed.view.FeedListView
import com.milera.community.feed.view.FeedTabsView
import com.milera.community.ui.home.adapter.HomeFeedAdapter
import com.milera.community.ui.home.viewmodel.HomeViewModel
import com.milera.community.ui.publish.view.PublishWorkActivity
import com.milera.community.ui.search.view.SearchActivity
import com.milera.community.utils.ContinueActionAfterLoginHelper
import home.viewmodel.callback.HomeConfigCallback
import net.lucode.hackware.magicindicator.MagicIndicator
import java.io.IOException
import java.nio.charset.Charset

class HomeFragment : CommonBaseFragment<CommonVM>() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Id-to-view map used by findCachedView; it is cleared in onDestroyView and clearViewCache so
     * views from a destroyed hierarchy are not handed out.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun initView(view: View?) {
        /**
         * 扫码成功后，跳转路由地址配置文件
         */
        try {
            // Reads the whole asset with one read call into a buffer sized by available(), then
            // parses it as UTF-8 JSON into the shared RouteUrlUtils.routeConfig. Only IOException
            // is caught here.
            val inputStream = requireActivity().assets.open("scan_config.json")
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            val json = String(buffer, Charset.forName("UTF-8"))
            RouteUrlUtils.routeConfig = GsonUtils.fromJson(json, ScanRouteConfigBean::class.java)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val statusBarHeight = BarUtils.getStatusBarHeight()
        // Pads the root by the status bar height so content starts below the status bar.
        rootView?.setPadding(0, statusBarHeight, 0, 0)
        val feedTabView = findCachedView<FeedTabsView>(R.id.mHomeFeedView)
        //tab的指示器
        val magicIndicator = findCachedView<MagicIndicator>(R.id.mHomeFeedIndicatorView)!!
        // Attaches the indicator only when FeedTabsView does not already hold this instance, so
        // the same indicator is not set again.
        if (feedTabView!!.feedIndicator != magicIndicator) {
            feedTabView.feedIndicator = magicIndicator
        }
        val adapter = HomeFeedAdapter(childFragmentManager, lifecycle)
        // Kept on the fragment so scrollToTop can reach the child fragments that this adapter
        // creates.
        feedAdapter = adapter
        feedTabView.feedsAdapter = adapter
        (feedTabView.findViewCached(R.id.mFeedItemViewPager) as? ViewPager2)?.adapter = feedTabView.feedsAdapter
        showLoading()
        LogUtils.dTag("CiaReportManager", "onMainDataLoad" + "...")
        val recorder = AppLaunch.recorder
        // Records the time of the first main-data load only; once mainLoadDataTime is positive,
        // later calls leave it unchanged.
        if (recorder.mainLoadDataTime <= 0L) {
            recorder.mainLoadDataTime = SystemClock.elapsedRealtime()
        }
        val model = viewModel as HomeViewModel
        model.fetchDataSilent(model.homeRepo, HomeConfigCallback(model))
        val searchView = findCachedView<LinearLayout>(R.id.mSearchBoxView)
        searchView!!.setOnClickListener {
            // 1秒内重复点击不处理
            val lastClickTime = searchView.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            searchView.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            //点击搜索跳转
            getSafeContext()?.apply {
                val placeHolderView = findCachedView<TextView>(R.id.mKongKimSearchText)
                // The hint view's tag may hold the current SearchWord; when it does not, an empty
                // title and link are passed to the search screen.
                val placeHolderData = placeHolderView!!.tag as? SearchWord
                val placeHolderText  = placeHolderData?.adTitle ?: ""
                val placeHolderHref  = placeHolderData?.adHref ?: ""
                SearchActivity.start(this, "home_page",placeHolderText, placeHolderHref )
                ViewUtils.trackEventWithParam("search_bar_click", "source_page", "home_page")
            }
        }

        // App bar offset changes are handled by HomeAppBarOffsetListener, which is given this
        // fragment.
        findCachedView<AppBarLayout>(R.id.mHomeAppBarLayout)!!.addOnOffsetChangedListener(HomeAppBarOffsetListener(this))
        val view = findCachedView<AppCompatImageView>(R.id.mIvPublish)
        view!!.setOnClickListener {
            // 1秒内重复点击不处理
            val lastClickTime = view.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            view.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            val activity = requireActivity()
            // Written as an anonymous function, so each bare return below leaves only this
            // function; those branches skip the shared toast at the end.
            val actionContinue = fun() {
                // A logged-in user without a bound phone is sent to the login flow, and only when
                // the activity is an AppCompatActivity that is still alive.
                if (!LoginHelper.hasBoundPhone()) {
                    val mActivity = requireActivity()
                    if (mActivity is AppCompatActivity && ViewUtils.isActivityAlive(mActivity)) {
                        LoginHelper.showLoginIfNeeded(mActivity, true)
                    }
                } else {
                    val notice: Int
                    //被禁言的用户不能发布公开作品
                    if (ZCoolAccount.getCurrentUser(BaseApplication.sApplication)?.statusId == 4) {
                        notice = R.string.text_unable_to_speak
                    } else if (!PublishDraftManager.publishing) {
                        // With no publish running, the publish screen opens directly unless
                        // publishStatus is 1 or 2; in those two cases a dialog lets the user
                        // continue the draft or start a new work.
                        if (PublishDraftManager.publishStatus != 1 && PublishDraftManager.publishStatus != 2) {
                            PublishWorkActivity.start(requireActivity())
                            return
                        }
                        ZallaDorConfirmDialog(requireActivity(), null,
                            ViewUtils.getString(R.string.text_draft_dialog_tips),
                            ViewUtils.getString(R.string.text_draft_continue_edit),
                            ViewUtils.getString(R.string.text_draft_new_create), 0,
                            DraftEditAction(this@HomeFragment),
                            DraftCreateAction(this@HomeFragment)).show()
                        return
                    } else {
                        //上一个作品正在发布中
                        notice = R.string.text_is_publishing
                    }
                    // Reached only by the status 4 branch and the publishing branch, each of which
                    // has set notice.
                    ToastUtil.showToast(ViewUtils.getString(notice))
                }

            }
            // A logged-out user with no network gets only an error toast; with network,
            // actionContinue is passed to the login helper instead of being run here.
            if (!LoginHelper.isLoggedIn()) {//未登录去登录
                if(!NetworkUtils.isConnected()){
                    ToastUtil.showToast(ViewUtils.getString(com.milera.community.R.string.common_text_net_error))
                } else {
                    ContinueActionAfterLoginHelper.getInstance().action(activity, LoginActionCallback(activity, actionContinue, null))
                }
            } else {
                actionContinue.invoke()
            }
            // Logged for every click that passes the one-second check, whichever branch ran.
            ViewUtils.trackEvent("home_page_home_page_upload_click")
        }
    }


    /**
     * Resets the screen to its loading state and fetches the home config again, as initView does.
     */
    override fun onViewBound(view: View) {
        hideDefaultView()
        showLoading()
        val model = viewModel as HomeViewModel
        model.fetchDataSilent(model.homeRepo, HomeConfigCallback(model))

    }

    override fun getLayoutId() = R.layout.fragment_home
    override fun getPageName(): String = "home_page"
    override fun createViewModel(): CommonVM = ViewModelProviders.of(this).get(HomeViewModel::class.java)

    var feedAdapter: HomeFeedAdapter? = null
    /**
     * A negative position means the tab currently shown by the ViewPager2; when the pager cannot
     * be found, -1 is used, which maps to no fragment and ends the call.
     */
    fun scrollToTop(position: Int) {
        val currentFragment = if (position >= 0) position else {
            val itemVp = findCachedView<FeedTabsView>(R.id.mHomeFeedView)!!.findViewCached(R.id.mFeedItemViewPager) as? ViewPager2
            itemVp?.currentItem ?: -1
        }
        val currentFragmentTemp =
            feedAdapter?.let {
                // Maps tab indexes 0 to 3 to the adapter's four child fragments; any other index
                // gives null.
                when (currentFragment) {
                    0 -> {
                        //关注
                        it.attentionFragment
                    }
                    1 -> {
                        //推荐
                        it.recommendFragment
                    }
                    2 -> {
                        //第一推荐
                        it.firstRecommendFragment
                    }
                    3 -> {
                        //发现
                        it.discoveryFragment
                    }
                    else -> null
                }
            }
        if (currentFragmentTemp == null) {
            return
        }
        // Both fragment types are scrolled to the first item and then refreshed; autoRefresh with
        // no delay, a 400 ms animation, drag rate 1.0 and animationOnly false plays the header
        // animation and also calls the refresh listener.
        if (currentFragmentTemp is FeedListView<*>) {
            currentFragmentTemp.layoutManager?.scrollToPosition(0)
            currentFragmentTemp.refreshLayout?.apply {
                this.autoRefresh(0, 400, 1.0f, false)
            }
        } else if (currentFragmentTemp is HomeFeedFragment<*>) {
            currentFragmentTemp.layoutManager2?.scrollToPosition(0)
            currentFragmentTemp.refreshLayout?.apply {
                this.autoRefresh(0, 400, 1.0f, false)
            }
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    /**
     * Only the home config LiveData is observed, bound to the view lifecycle so observation stops
     * with the view.
     */
    override fun observeStatus() {
        (viewModel as HomeViewModel).configLive.observe(viewLifecycleOwner, HomeConfigObserver(this))
    }

    override fun setVisible(isVisibleToUser: Boolean) {
        super.setVisible(isVisibleToUser)
        if (isVisibleToUser) {
            // Switches to a light status bar each time the home page becomes visible.
            BarUtils.setStatusBarLightMode(requireActivity(), true)
        }
    }

    /**
     * Returns the cached view when there is one, or else searches the current view and caches the
     * hit. It returns null when the view is gone or the id is missing, and nulls are not cached.
     * The cast to T is unchecked.
     */
    fun <T : View> findCachedView(id: Int): T? {
        viewCache[id]?.apply {
            return this as T
        }
        return view?.findViewById<T>(id)?.apply {
            viewCache[id] = this
        }
    }

    /**
     * Shows the default view with the retry error text.
     */
    fun showRetryView() {
        showDefaultView(
            tipsText = ViewUtils.getString(R.string.common_text_error_view_retry)
        )
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
