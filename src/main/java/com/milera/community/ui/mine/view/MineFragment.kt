/*
 * Shows a user's profile page for either the signed-in user or another user, and wires its header
 * buttons, side drawer, pull-to-refresh, a horizontal list of paid service cards and a tab-driven
 * publish button. The hosting code creates the fragment through newInstance, and onCreate copies
 * the arguments into MineViewModel and decides pageMode. initView caches views, attaches listeners
 * and starts the first profile load. The view model's LiveData results come back through observers
 * registered in observeStatus. Every view lookup goes through getCachedView, and its cache lives
 * only as long as one view hierarchy, so onDestroyView empties it.
 */
package com.milera.community.ui.mine.view

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.util.ViewUtils
import lib.member.account.AccountSdk as AccountLauncher
import app.adapter.AdapterRangeListener
import app.ui2.getSafeContext
import app.common.FragmentPermissionRequester
import app.common.ToastUtil
import app.community.dialog.callback.ZallaDorConfirmDialog
import app.community.request.FollowRequest
import app.mine.callbacks.MineDataCallback
import app.mine.callbacks.RealNameCallback
import app.mine.callbacks.ServiceConfigCallback
import app.mine.listener.CameraPermissionClickListener
import app.mine.listener.ChatClickListener
import app.mine.listener.CloseClickListener
import app.mine.listener.FollowClickListener
import app.mine.listener.EditProfileClickListener
import app.mine.listener.FeedbackClickListener
import app.mine.listener.FollowAction
import app.mine.listener.FollowStateObserver
import app.mine.listener.MineAppBarOffsetListener
import app.mine.listener.MineRefreshListener
import app.mine.listener.MineServiceObserver
import app.mine.listener.MineWalletClickListener
import app.mine.listener.MoreDrawerOpenClickListener
import app.mine.listener.MyServiceClickListener
import app.mine.listener.ProfileObserver
import app.mine.listener.PublishEnterClickListener
import app.mine.listener.ScanHistoryClickListener
import app.mine.listener.ServiceConfigObserver
import app.mine.listener.SettingClickListener
import app.mine.listener.SettingsClickListener
import app.mine.listener.ShareClickListener
import app.community.util.LoginActionCallback
import app.community.util.LoginHelper
import app.community.util.SendMediaHelper
import app.config.AppConfig

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.android.material.appbar.AppBarLayout
import com.kevin.slidingtab.SlidingTabLayoutMediator
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.ext.addDecoration
import com.milera.common.mvvm.view.CommonBaseFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.ui.cool.view.CoolRelatedActivity
import com.milera.community.ui.mine.bean.MineServiceItemEntity
import com.milera.community.ui.mine.binder.MineServiceHorViewBinder
import com.milera.community.ui.mine.decor.MineServiceHorItemDecoration
import com.milera.community.ui.mine.vm.MineViewModel
import com.milera.community.utils.ContinueActionAfterLoginHelper
import com.milera.community.widgets.PublishEnterView

import java.util.ArrayList
import java.util.HashMap

/**
 * Acts as the AdapterRangeListener for the service card binder, so card actions come back through
 * onItemRangeChanged with a type code and the tapped item.
 */
class MineFragment : CommonBaseFragment<CommonVM>(), AdapterRangeListener {
    companion object {
        /**
         *
         * @param mId String mt_id
         * @param mt int zc_id
         * @param pageType int page_type
         * @param listener Function1<Float, Unit> 侧拉抽屉滑动回调
         */
        fun newInstance(
            mId: String,
            mt: Int,
            pageType: Int,
            listener: (Float) -> Unit
        ): MineFragment {
            // The drawer callback is kept in a field rather than in the Bundle because a lambda
            // cannot be stored in arguments; only the three ids below go into arguments.
            val mineFragment = MineFragment()
            mineFragment.slideListener = listener
            // The Bundle key names do not match the parameter names: mId is stored as "mt_id" and
            // read back as model.uid, mt is stored as "zc_id" and read back as model.accountType.
            // Keep onCreate in step if either side changes.
            mineFragment.arguments = Bundle().apply {
                putString("mt_id", mId)
                putInt("zc_id", mt)
                putInt("page_type", pageType)
            }
            return mineFragment
        }

        @JvmStatic
        fun onFollowClick(fragment: MineFragment) {
            // Any tap is ignored when the fragment has no usable context.
            val context = fragment.getSafeContext() ?: return
            // The login gate only runs when the context is an AppCompatActivity; other contexts go
            // straight on to the click-rate and follow checks.
            if (context is AppCompatActivity) {
                val activity: FragmentActivity = context
                val op: () -> Unit = {}
                if (!LoginHelper.isLoggedIn()) {
                    if (NetworkUtils.isConnected()) {
                        // Not logged in with a network connection hands a login-then-continue
                        // callback to ContinueActionAfterLoginHelper, carrying the empty op.
                        // Offline shows the network error toast instead. Both paths return before
                        // clickEnabled is read or cleared.
                        ContinueActionAfterLoginHelper.getInstance().action(
                            activity, LoginActionCallback(activity, op, null)
                        )
                    } else {
                        ToastUtil.showToast(ViewUtils.getString(R.string.common_text_net_error))
                    }
                    return
                } else
                    op()
            }
            // clickEnabled is a gate shared with other code through @JvmField. Once cleared at the
            // end of this method, each later tap only shows the "too fast" toast until it is set
            // back to true.
            if (!fragment.clickEnabled) {
                ToastUtil.showToast(ViewUtils.getString(R.string.text_click_too_fast))
                return
            }
            // 已关注状态下弹窗确认取消关注
            if ((fragment.getCachedView(R.id.mTvTopFollow) as TextView).text == ViewUtils.getString(R.string.text_mine_followed) ||
                (fragment.getCachedView(R.id.mTvTopFollow) as TextView).text == ViewUtils.getString(R.string.text_follow_both)
            ) {
                fragment.trackPersonalCenterClick("follow_tab")
                ZallaDorConfirmDialog(
                    fragment.requireActivity(),
                    null,
                    ViewUtils.getString(R.string.text_cancel_follow).format(),
                    ViewUtils.getString(R.string.text_affirm), ViewUtils.getString(R.string.text_cancel),
                    0, FollowAction(fragment), {}
                ).show()
            } else {
                (fragment.viewModel as MineViewModel).run {
                    // When not following, the follow request is sent at once, keyed by the visited
                    // accountType, and its result goes to MineDataCallback.
                    fetchDataSilent(
                        FollowRequest(
                            accountType.toString(), 1,
                            1
                        ), MineDataCallback(this)
                    )
                }
            }
            fragment.clickEnabled = false
        }

        @JvmStatic
        fun openRelatedPage(fragment: MineFragment, pageType: Int, clickType: Int) {
            // The page opens only while the context is non-null and ViewUtils reports it valid.
            // Only clickType and the visited accountType are forwarded.
            val context = fragment.getSafeContext()
            if (context != null && ViewUtils.isContextValid(context)) {
                CoolRelatedActivity.start(
                    context,
                    (fragment.viewModel as MineViewModel).accountType.toString(),
                    clickType,
                )
            }
        }

        @JvmStatic
        fun trackPersonalCenterExpo(fragment: MineFragment) {
            // No exposure event is sent while paidDesignShow still holds its initial "-1", so
            // callers must set it before this has any effect.
            if (fragment.paidDesignShow == "-1") return
            val params = HashMap<String, Any>()
            // user_id is filled from AppConfig.buildType and is_self from the isSelf string. The
            // same pairing is used by trackPersonalCenterClick.
            params["user_id"] = AppConfig.buildType.toString()
            params["visited_user_id"] =
                (fragment.viewModel as MineViewModel).accountType.toString()
            params["is_self"] = fragment.isSelf
            params["paid_design_show"] = fragment.paidDesignShow
            ViewUtils.trackEvent(
                "personal_center_expo", params
            )
        }
    }


    /**
     * Attached elsewhere; onDestroyView detaches it before the tab fragments are dropped.
     */
    var tabLayoutMediator: SlidingTabLayoutMediator? = null


    /**
     * Its size also drives updatePublishEnter: the publish button can only appear on tab indexes
     * below size minus 3.
     */
    val TAB_TITLES = ArrayList<String>()

    // Tab 对应的 Fragment 列表
    val TAB_FRAGMENTS = ArrayList<Fragment>()

    /**
     * Only created in initView when the context is an AppCompatActivity, so it stays null for
     * other hosts.
     */
    @JvmField var activityHelper: FragmentPermissionRequester? = null

    // 缓存已加载过的view
    private val viewCache = mutableMapOf<Int, View>()

    //页面所属模式
    // 1 自己的页面
    // 2 他人的页面
    @JvmField var pageMode = 1
    /**
     * 1002 gives the "mine_page" name and the drawer-style header. 1001 shows the return arrow
     * instead of the more and scan icons. The value is replaced from the "page_type" argument in
     * onCreate.
     */
    var pageType = 1002
    /**
     * Used as a raw color int for the followed style in updateFollowButtons, not as a resource id.
     * It stays 0 until assigned.
     */
    var followColor = 0
    @JvmField val marginMediumPx = ConvertUtils.dp2px(60f)
    @JvmField val marginSmallPx = ConvertUtils.dp2px(60f)
    @JvmField val heightLargePx = ConvertUtils.dp2px(120f)
    /**
     * Read by updatePublishEnter to pick the icon and label: index 0 gets the work entry, any
     * other index the product entry.
     */
    @JvmField var currentTabIndex = 0
    @JvmField var isVisibleHeader = true
    var scrollOffset = 0
    var isTabInitialized = false
    var tabIndex = 0
    var isStatusBarDark = true
    /**
     * A second condition for showing the publish button, checked alongside the tab index.
     */
    @JvmField var publishEnabled = true
    @JvmField var clickEnabled = true

    // 侧拉抽屉的回调
    var slideListener: (Float) -> Unit = {}

    /**
     * The cast to MineViewModel used throughout this class depends on this factory returning that
     * type.
     */
    override fun createViewModel(): CommonVM = ViewModelProviders.of(this).get(MineViewModel::class.java)
    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun getPageName(): String = if (pageType == 1002) "mine_page"
    else "personal_page"


    override fun initView(view: View?) {
        val context = getSafeContext()
        if (context is AppCompatActivity) {
            // Built here rather than in onCreate because it needs the attached activity.
            activityHelper = FragmentPermissionRequester(context, this)
        }

        (getCachedView(R.id.mIvReturn) as ImageView).let {
            // Each header and menu listener receives its view, the value 1000 and this fragment,
            // so it can call back into the fragment's public members.
            it.setOnClickListener(CloseClickListener(it, 1000, this@MineFragment))
        }
        (getCachedView(R.id.mIvShare) as ImageView).let {
            it.setOnClickListener(ShareClickListener(it, 1000, this@MineFragment))
        }
        (getCachedView(R.id.mIvMore) as ImageView).let {
            it.setOnClickListener(MoreDrawerOpenClickListener(it, 1000, this@MineFragment))
        }
        (getCachedView(R.id.mTvEditInfo) as TextView).let {
            it.setOnClickListener(
                EditProfileClickListener(
                    it, 1000, this@MineFragment
                )
            )
        }
        (getCachedView(R.id.mLlScanHistory) as LinearLayout).let {
            it.setOnClickListener(
                ScanHistoryClickListener(
                    it, 1000, this@MineFragment
                )
            )
        }
        (getCachedView(R.id.mLlDesignService) as LinearLayout).let {
            it.setOnClickListener(
                MyServiceClickListener(
                    it, 1000, this@MineFragment
                )
            )
        }
        (getCachedView(R.id.mLlCustomer) as LinearLayout).let {
            it.setOnClickListener(
                FeedbackClickListener(
                    it, 1000, this@MineFragment
                )
            )
        }
        (getCachedView(R.id.mLlSetting) as LinearLayout).let {
            it.setOnClickListener(
                SettingClickListener(
                    it, 1000, this@MineFragment
                )
            )
        }
        (getCachedView(R.id.mLlWallet) as LinearLayout).let {
            it.setOnClickListener(MineWalletClickListener(it, 1000, this@MineFragment))
        }
        (getCachedView(R.id.mLlPrivateMessage) as LinearLayout).let {
            it.setOnClickListener(
                ChatClickListener(
                    it, 1000, this@MineFragment
                )
            )
        }
        (getCachedView(R.id.mIvPublish) as PublishEnterView).let {
            it.setOnClickListener(
                PublishEnterClickListener(
                    it, 1000, this@MineFragment
                )
            )
        }
        (getCachedView(R.id.mTvFollow) as TextView).let {
            it.setOnClickListener(SettingsClickListener(it, 1000, this))
        }
        (getCachedView(R.id.mTvTopFollow) as TextView).let {
            it.setOnClickListener(FollowClickListener(it, 1000, this@MineFragment))
        }
        (getCachedView(R.id.mIvScan) as ImageView).let {
            it.setOnClickListener(CameraPermissionClickListener(it, 1000, this@MineFragment))
        }

        (getCachedView(R.id.mDrawerLayout) as DrawerLayout).addDrawerListener(object : DrawerLayout.DrawerListener {
            // The drawer's slide offset is forwarded unchanged to the callback supplied through
            // newInstance.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                slideListener.invoke(slideOffset)
            }

            override fun onDrawerOpened(drawerView: View) {
                // Pull-to-refresh is turned off while the drawer is open and turned back on when
                // it closes, so a downward drag on the drawer does not refresh the page behind it.
                refreshLayout?.setEnableRefresh(false)
            }

            override fun onDrawerClosed(drawerView: View) {
                refreshLayout?.setEnableRefresh(true)
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })

        // Refresh only, no load-more: the page reloads as a whole through MineRefreshListener.
        refreshLayout?.apply {
            setEnableRefresh(true)
            setEnableLoadMore(false)
            setOnRefreshListener(MineRefreshListener(this@MineFragment))
        }

        // The binder must be registered before the adapter is given items. Otherwise
        // MultiTypeAdapter has no binder for MineServiceItemEntity when the list binds.
        adapter.register(
            MineServiceItemEntity::class.java,
            MineServiceHorViewBinder(
                requireActivity(),
                this@MineFragment
            )
        )
        (getCachedView(R.id.mRvProduct) as RecyclerView).addDecoration(MineServiceHorItemDecoration())
        (getCachedView(R.id.mRvProduct) as RecyclerView).let {
            it.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
            // The adapter shares the fragment's items list, so code that refills items and
            // notifies the adapter updates this row.
            adapter.items = items
            it.adapter = adapter
        }

        // The fetch through profileRequest only starts for a logged-in user; its result goes to
        // RealNameCallback.
        if (LoginHelper.isLoggedIn()) {
            (viewModel as MineViewModel).apply {
                fetchMtDataSilent(profileRequest, RealNameCallback(this))
            }
        }

        //取消手势
        (getCachedView(R.id.mDrawerLayout) as DrawerLayout).setDrawerLockMode(
            DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        )
        // Starts the main load with the loading indicator shown. onViewBound also calls
        // loadProfile(true).
        loadProfile(true)
        (getCachedView(R.id.mMineAppBar) as AppBarLayout).addOnOffsetChangedListener(MineAppBarOffsetListener(this@MineFragment))
        (getCachedView(R.id.mIvReturn) as ImageView).run {
            // Any pageType other than 1001, including the default 1002, takes the else branch.
            if (pageType == 1001) {
                ViewUtils.show(this)
                ViewUtils.hide(getCachedView(R.id.mIvMore) as ImageView)
                ViewUtils.hide(getCachedView(R.id.mIvScan) as ImageView)
            } else {
                ViewUtils.hide(this)
                ViewUtils.show(getCachedView(R.id.mIvMore) as ImageView)
                ViewUtils.show(getCachedView(R.id.mIvScan) as ImageView)
            }
        }

    }

    /**
     * 若为他人页面，则隐藏 “发布作品/产品”按钮
     * 若为自己的页面，tabPosition为0则为作品相关按钮，否则为产品相关按钮
     */
    fun updatePublishEnter() {
        // Other users' pages (pageMode 2) never show the publish button, whatever the tab or
        // publishEnabled.
        if (pageMode != 1) {
            ViewUtils.hide(getCachedView(R.id.mIvPublish) as PublishEnterView)
            return
        }
        // The last three tabs never get the button. Example: with 5 titles, index 0 shows the work
        // entry, index 1 the product entry, and indexes 2 to 4 hide it. With 3 titles or fewer it
        // is always hidden.
        if (TAB_TITLES.size -3 > currentTabIndex && publishEnabled) {
            ViewUtils.show(getCachedView(R.id.mIvPublish) as PublishEnterView)
            (getCachedView(R.id.mIvPublish) as PublishEnterView).run {
                if (currentTabIndex == 0) {
                    (this.findViewById<View>(R.id.mIvIcon) as ImageView).setImageResource(R.drawable.ic_svg_publish_enter_work)
                    (this.findViewById<View>(R.id.mTvTitle) as TextView).text =
                        ViewUtils.getString(R.string.text_upload_work)
                }
                else {
                    (this.findViewById<View>(R.id.mIvIcon) as ImageView).setImageResource(R.drawable.ic_svg_publish_enter_product)
                    (this.findViewById<View>(R.id.mTvTitle) as TextView).text =
                        ViewUtils.getString(R.string.text_upload_product)
                }
            }
        } else {
            ViewUtils.hide(getCachedView(R.id.mIvPublish) as PublishEnterView)
        }
    }

    /**
     * showLoading controls only the spinner. The default view is hidden on every call, before the
     * request is sent.
     */
    fun loadProfile(showLoading: Boolean) {
        if (showLoading)
            showLoading()
        hideDefaultView()
        (viewModel as MineViewModel).apply {
            // The real-name request is keyed by the uid and accountType set in onCreate, so it
            // must not run before onCreate has read the arguments. Its result goes to
            // ServiceConfigCallback.
            realNameRequest.key = uid
            realNameRequest.type = accountType
            fetchMtDataSilent(realNameRequest, ServiceConfigCallback(this))
        }
    }

    /**
     * 个人中心点击埋点
     */
    fun trackPersonalCenterClick(clickType: String) {
        val params = HashMap<String, Any>()
        params["user_id"] = AppConfig.buildType.toString()
        params["visited_user_id"] =
            (viewModel as MineViewModel).accountType.toString()
        params["is_self"] = isSelf
        params["paid_design_show"] = paidDesignShow
        params["click_type"] = clickType
        // baned_to_post is 1 only when the loaded profile's statusId is 4. A profile that has not
        // loaded yet gives 0.
        params["baned_to_post"] =
            if ((viewModel as MineViewModel).profileLiveData.value?.data?.statusId == 4) 1 else 0
        ViewUtils.trackEvent(
            "personal_center_click", params
        )
    }

    /**
     * 关注成功埋点
     */
    fun trackFollowSuccess(isCancel: Boolean) {
        val params = HashMap<String, Any>()
        params["author_id"] = ""
        params["source_page"] = getPageName()
        params["content_id"] = ""
        // is_friend is 1 only when the profile's focusStatus is 2, and 0 when the profile is null
        // or has any other status.
        params["is_friend"] =
            if ((viewModel as MineViewModel).profile?.focusStatus == 2)
                1 else 0
        params["collect_id"] = ""
        params["active_id"] = ""
        params["cancel"] = if (isCancel) 1 else 0
        params["content_type"] = ""
        ViewUtils.trackEvent(
            "followSuccess", params
        )
    }

    /**
     * Only type 1011 is handled, and every other type is ignored.
     */
    override fun onItemRangeChanged(type: Int, position: Int, extra: Any?) {
        when (type) {
            1011 -> {
                val item = extra
                // The item must be a MineServiceItemEntity with a user attached. Anything else
                // falls through to the network-error toast below.
                if (item is MineServiceItemEntity && item.user != null) {
                    if (!LoginHelper.isLoggedIn()) {
                        // Logged-out users are sent to login with the "detail_page" source, and no
                        // chat is opened.
                        AccountLauncher.login(requireActivity(), "detail_page")
                        return
                    } else {
                        // The user id and mt_uid are converted to Long for the chat, and the card
                        // item itself is passed along.
                        SendMediaHelper.startChat(
                            requireContext(), item.user.id.toLong(), item.user.username,
                            item.user.avatar, item.user.mt_uid.toLong(),
                            2, item
                        )

                        val params = HashMap<String, Any>()
                        params["user_id"] = AppConfig.buildType.toString()
                        params["visited_user_id"] = item.user.id.toString()
                        params["is_self"] =
                            if (AppConfig.buildType == item.user.id) "1" else "0"
                        params["seller_id"] = item.user.id.toString()
                        params["card_id"] = item.id.toString()
                        params["position_id"] = position.toString()
                        params["price"] = item.price.toString()
                        params["click_type"] = "consult_now"
                        ViewUtils.trackEvent(
                            "personal_paid_design_click", params
                        )
                        return
                    }
                }
                ToastUtil.showToast(ViewUtils.getString(R.string.text_net_error))
            }
        }
    }

    /**
     * Declared after the companion's helpers but initialised with the instance, so it already
     * exists when initView registers the binder.
     */
    @JvmField val adapter = MultiTypeAdapter()
    @JvmField var items: Items = Items()
    /**
     * "-1" marks "not yet known" and suppresses trackPersonalCenterExpo. isSelf is a string flag
     * sent as-is in tracking events.
     */
    @JvmField var paidDesignShow = "-1"
    @JvmField var isSelf = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are present when the fragment is built through newInstance. Without them, uid,
        // accountType, pageType and pageMode keep their defaults.
        arguments?.run {
            (viewModel as MineViewModel).let { model ->
                model.accountType = getInt("zc_id")
                // A missing "mt_id" becomes an empty string, and a missing "zc_id" or "page_type"
                // becomes 0.
                model.uid = getString("mt_id", "")
                pageType = getInt("page_type")
                // 用户 id 与当前登录用户都不一致时为他人页面
                pageMode = if ((model.uid != AppConfig.guestId || model.uid.isEmpty()) &&
                    (model.accountType != AppConfig.buildType || model.accountType == 0)
                )
                    2 else 1
            }
        }
    }

    override fun onDestroyView() {
        // Detaching first and clearing the tab fragments keeps no references to the old view. The
        // view cache is emptied after super, so a recreated view never gets stale views from
        // getCachedView.
        tabLayoutMediator?.detach()
        TAB_FRAGMENTS.clear()
        super.onDestroyView()
        viewCache.clear()
    }

    override fun observeStatus() {
        super.observeStatus()

        // 【我的】信息
        (viewModel as MineViewModel).profileLiveData.observe(
            viewLifecycleOwner,
            ProfileObserver(this@MineFragment)
        )
        (viewModel as MineViewModel).serviceLiveData.observe(
            viewLifecycleOwner,
            MineServiceObserver(this@MineFragment)
        )
        (viewModel as MineViewModel).configLiveData.observe(
            viewLifecycleOwner,
            ServiceConfigObserver(this@MineFragment)
        )
        (viewModel as MineViewModel).emptyLiveData.observe(
            viewLifecycleOwner,
            FollowStateObserver(this@MineFragment)
        )
    }

    override fun onViewBound(view: View) {
        loadProfile(true)
    }

    /**
     * 状态栏信息的变化
     */
    override fun setVisible(isVisible: Boolean) {
        super.setVisible(isVisible)
        // A dark status bar means light mode off, so the flag is inverted. The call only happens
        // when the page becomes visible.
        if (isVisible) BarUtils.setStatusBarLightMode(requireActivity(), !isStatusBarDark)
    }

    /**
     * 获取布局内的View
     * @param resId Int
     * @return View?
     */
    fun getCachedView(resId: Int): View? {
        // A miss is looked up in the current view and stored. If there is no view, or the id is
        // not found, the non-local return gives null without caching, so a later call tries again.
        // Callers cast the result directly, so a null here fails at the cast.
        return viewCache.getOrPut(resId) {
            view?.findViewById<View?>(resId) ?: return null
        }
    }

    fun formatFansCount(fans: Int, unitTextView: TextView) {
        // Only the unit label is set; the number text is not divided here. Example: 25000 shows
        // "万", 150000000 shows "亿", and 9999 hides the label.
        unitTextView.text = when {
            fans >= 100000000 -> "亿"
            fans >= 10000 -> "万"
            else -> {
                ViewUtils.hide(unitTextView)
                return
            }
        }
        ViewUtils.show(unitTextView)
    }

    fun updateFollowButtons(partyUid: Int) {
        // partyUid 1 means followed and 2 means following both ways. Any other value, including 0,
        // resets both buttons to the unfollowed style.
        if (partyUid == 1 || partyUid == 2) {
            (getCachedView(R.id.mTvFollow) as TextView).text = ViewUtils.getString(
                if (partyUid == 1) R.string.text_mine_followed else R.string.text_follow_both
            )
            (getCachedView(R.id.mTvTopFollow) as TextView).text = ViewUtils.getString(
                if (partyUid == 1) R.string.text_mine_followed else R.string.text_follow_both
            )
            // 已关注-颜色样式
            val followedColor = followColor

            (getCachedView(R.id.mTvFollow)!!.background as GradientDrawable).apply {
                setStroke(ViewUtils.getDimension(R.dimen.dp_1).toInt(), followedColor)
                setColor(ViewUtils.getColor(R.color.color_transparent))
            }


            (getCachedView(R.id.mTvTopFollow)!!.background as GradientDrawable).apply {
                setStroke(ViewUtils.getDimension(R.dimen.dp_1).toInt(), followedColor)
                setColor(ViewUtils.getColor(R.color.color_transparent))
            }

            (getCachedView(R.id.mTvFollow) as TextView).setTextColor(followedColor)
            (getCachedView(R.id.mTvTopFollow) as TextView).setTextColor(followedColor)
        } else {
            // This holds a color resource id, resolved through ViewUtils.getColor, unlike
            // followColor, which is already a color int.
            val unfollowedColor = R.color.color_ff5e3b

            (getCachedView(R.id.mTvFollow) as TextView).text = ViewUtils.getString(R.string.text_mine_follow)
            (getCachedView(R.id.mTvTopFollow) as TextView).text = ViewUtils.getString(R.string.text_mine_follow)

            (getCachedView(R.id.mTvFollow) as TextView).setTextColor(ViewUtils.getColor(R.color.color_ffffff))
            (getCachedView(R.id.mTvTopFollow) as TextView).setTextColor(ViewUtils.getColor(R.color.color_ffffff))
            (getCachedView(R.id.mTvFollow)!!.background as GradientDrawable).apply {
                setStroke(
                    ViewUtils.getDimension(R.dimen.dp_1).toInt(), ViewUtils.getColor(
                        R.color.color_ffffff
                    )
                )
            }

            (getCachedView(R.id.mTvFollow)!!.background as GradientDrawable).setColor(
                ViewUtils.getColor(unfollowedColor)
            )

            (getCachedView(R.id.mTvTopFollow)!!.background as GradientDrawable).apply {
                setStroke(
                    ViewUtils.getDimension(R.dimen.dp_1).toInt(), ViewUtils.getColor(
                        R.color.color_ffffff
                    )
                )
            }

            (getCachedView(R.id.mTvTopFollow)!!.background as GradientDrawable).setColor(
                ViewUtils.getColor(unfollowedColor)
            )

        }
    }

}
