package com.milera.community.ui.main.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.common.PermissionRequester
import app.community.notice.UnreadCountManager
import app.community.util.LoginHelper
import app.community.util.UserAgreementHelper
import app.init.AppInitializers
import app.config.AppConfig
import app.mine.listener.NoOpFloatAction
import app.dialog3.LiveEventBusUtilsKt
import app.main.listener.DebugEntryClickListener
import app.main.listener.ExploreTabClickListener
import app.main.listener.HomeTabClickListener
import app.main.listener.MainConfigResponseLambda
import app.main.listener.MainLoginObserver
import app.main.listener.MainLogoutObserver
import app.main.listener.MainTeenagerModeObserver
import app.main.listener.MainUnreadCountObserver
import app.main.listener.MessageTabClickListener
import app.main.listener.ProfileStatusCallbackLambda
import app.main.listener.PushKitLogSwitchLambda
import app.main.listener.SplashDisplayLambda
import app.main.listener.showHomeDialogProcess
import app.mine.request.ProfileRequest
import app.net.url.AppMode
import app.router.RouterController
import app.router.UriHolder
import app.storage3.MmkvUtil
import com.im.imui.ui.message.IMMessageFragment
import com.im.imui.widget.UnreadTextView
import com.milera.common.mvvm.view.CommonBaseActivity
import com.milera.community.R
import com.milera.community.ui.dialog.view.PrivacyDialogFragment
import com.milera.community.ui.home.view.DiscoveryFragment
import com.milera.community.ui.home.view.HomeFragment
import com.milera.community.ui.mine.view.MineFragment
import com.milera.community.widgets.SplashView
import common.vendor.apm.report.CiaReportManager

/**
 * The launcher: a cold start shows the SplashView over the tabs, then the home dialogs. Tabs in bar
 * order: 0 home, 1 explore, 2 messages, 3 mine (the click listeners and the router's
 * `home?tab=home|message|mine` use these indices).
 */
class MainActivity : CommonBaseActivity<MainViewModel>() {

    companion object {
        const val TAB_HOME = 0
        const val TAB_EXPLORE = 1
        const val TAB_MESSAGE = 2
        const val TAB_MINE = 3

        /** Brings the running MainActivity to the front, or starts it. */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /** Starts MainActivity in a new task after the router finished every activity. */
        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }

    @JvmField
    var homeFragment: Lazy<HomeFragment> = lazy { newHomeFragment() }

    @JvmField
    val exploreFragment: Lazy<DiscoveryFragment> = lazy { DiscoveryFragment() }

    @JvmField
    val messageFragment: Lazy<IMMessageFragment> = lazy { IMMessageFragment() }

    /** Created on the first visit of the tab; dropped at logout so the next visit shows the new account. */
    @JvmField
    var mineFragment: MineFragment? = null

    @JvmField
    var currentFragment: Fragment? = null

    @JvmField
    var msgCountView: UnreadTextView? = null

    val permissionHelper: Lazy<PermissionRequester> = lazy { PermissionRequester(this) }

    private var splashView: SplashView? = null
    private val tabViews = arrayOfNulls<View>(4)

    override fun createViewModel(): MainViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun isImmersive(): Boolean = false

    override fun initViews() {
        val home = findViewById<View>(R.id.mainTabHome)
        val explore = findViewById<View>(R.id.mainTabExplore)
        val message = findViewById<View>(R.id.mainTabMessage)
        val mine = findViewById<View>(R.id.mainTabMine)
        tabViews[TAB_HOME] = home
        tabViews[TAB_EXPLORE] = explore
        tabViews[TAB_MESSAGE] = message
        tabViews[TAB_MINE] = mine
        home.setOnClickListener(HomeTabClickListener(home, 1000, this))
        explore.setOnClickListener(ExploreTabClickListener(explore, 1000, this))
        message.setOnClickListener(MessageTabClickListener(message, 1000, this))
        mine.setOnClickListener { LoginHelper.actionWithLogin(this) { switchTab(TAB_MINE) } }
        msgCountView = findViewById(R.id.mainMsgCount)

        // the debug entry exists outside the release environment only
        val debugEntry = findViewById<View>(R.id.mainDebugEntry)
        if (AppMode.defaultMode != 3) {
            debugEntry.visibility = View.VISIBLE
            debugEntry.setOnClickListener(DebugEntryClickListener(debugEntry, 1000, this))
        } else {
            debugEntry.visibility = View.GONE
        }

        switchTab(TAB_HOME)

        // route table of the server (common/scheme); a failure falls back to the cached one
        viewModel.fetchDataSilent(viewModel.repository, MainConfigResponseLambda(viewModel, applicationContext))
        // the push kit's log switch (Mt API flag status)
        viewModel.fetchMtDataSilent(viewModel.state.value, PushKitLogSwitchLambda)

        if (savedInstanceStateAtCreate == null) {
            // cold start: the splash covers the tabs until it finishes
            val splash = SplashView(this)
            splashView = splash
            splash.finishSplash = SplashDisplayLambda(this, splash) { finishSplash() }
            splash.fetchSplashInfo()
        } else {
            afterSplash()
        }
    }

    private var savedInstanceStateAtCreate: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceStateAtCreate = savedInstanceState
        super.onCreate(savedInstanceState)
    }

    override fun observeData() {
        // the observers take the posted LoginEvent, ExitEvent and EventTeenagerMode as Any
        LiveEventBusUtilsKt.observeEvent("POST_KEY_LOGIN_SUCCEED_EXECUTOR", Any::class.java, this, MainLoginObserver(this))
        LiveEventBusUtilsKt.observeEvent("POST_KEY_LOG_OUT_EXECUTOR", Any::class.java, this, MainLogoutObserver(this))
        LiveEventBusUtilsKt.observeEvent("POST_SWITCH_TEENAGER_MODE_EXECUTOR", Any::class.java, this, MainTeenagerModeObserver(this))
        UnreadCountManager.instance.bulletinLiveData.observe(this, MainUnreadCountObserver(this))
        // the IM unread total folded into the counts the tab shows
        UnreadCountManager.instance.imUnreadCount.observe(this) { count ->
            UnreadCountManager.instance.bulletinLiveData.value?.let { it.imUnreadCount = count; UnreadCountManager.instance.bulletinLiveData.value = it }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (splashView == null) {
            runQueuedUris()
        }
    }

    /** Removes the splash, then the home dialogs and the links that waited for the main screen. */
    fun finishSplash() {
        val splash = splashView ?: return
        splashView = null
        findViewById<FrameLayout>(R.id.mainRootView).removeView(splash)
        afterSplash()
    }

    /** The main page shows (after the consent on a first start): the launch recorder's last mark; with the home data in, the launch is reported. */
    private fun onMainShow() {
        val recorder = CiaReportManager.launchRecorder
        if (!recorder.inBackground && recorder.mainShowTime <= 0L) {
            recorder.mainShowTime = SystemClock.elapsedRealtime()
            if (recorder.mainLoadDataEndTime > 0 && recorder.isReady()) {
                recorder.reportListener?.refresh()
            }
        }
    }

    private fun afterSplash() {
        if (LoginHelper.isLoggedIn()) {
            dealTeenagerModeWhenLogged()
            UnreadCountManager.instance.requestUnreadCount(true)
        }
        if (UserAgreementHelper.isAgreed()) {
            onMainShow()
            showHomeDialogProcess()
        } else {
            // first start: the privacy consent comes first; agreeing runs the initializers that
            // waited for it, then the home dialogs
            val privacy = PrivacyDialogFragment()
            privacy.agreeCallback = {
                for (initializer in AppInitializers.initializers) {
                    initializer.init2(application, AppMode.defaultMode)
                    initializer.doneIfUserAgree()
                }
                onMainShow()
                showHomeDialogProcess()
            }
            privacy.showDialog(supportFragmentManager)
        }
        runQueuedUris()
    }

    /** Runs the links the router queued while MainActivity was not showing. */
    private fun runQueuedUris() {
        val queue = UriHolder.uriEvent
        val uris = synchronized(queue) {
            val copy = ArrayList(queue.items)
            queue.items.clear()
            copy
        }
        for (uri in uris) {
            RouterController.execute(uri, this)
        }
    }

    /** Shows the tab at index (0 home, 1 explore, 2 messages, 3 mine). */
    fun switchTab(index: Int) {
        val target: Fragment = when (index) {
            TAB_EXPLORE -> exploreFragment.value
            TAB_MESSAGE -> messageFragment.value
            TAB_MINE -> mineFragment ?: MineFragment.newInstance(AppConfig.guestId, AppConfig.buildType, 1002, NoOpFloatAction).also { mineFragment = it }
            else -> homeFragment.value
        }
        val transaction = supportFragmentManager.beginTransaction()
        currentFragment?.let { if (it !== target) transaction.hide(it) }
        if (!target.isAdded) {
            transaction.add(R.id.mainContent, target, target.javaClass.simpleName)
        }
        transaction.show(target)
        transaction.commitAllowingStateLoss()
        currentFragment = target
        for (i in tabViews.indices) {
            tabViews[i]?.isSelected = i == (if (index in 0..3) index else TAB_HOME)
        }
    }

    /** After login: the account's profile tells whether teenager mode is on for it. */
    fun dealTeenagerModeWhenLogged() {
        // AccountInitializer keeps the community uid of the signed-in account in AppConfig.buildType
        viewModel.fetchDataSilent(ProfileRequest(AppConfig.buildType), ProfileStatusCallbackLambda { teenager ->
            if (teenager != MmkvUtil.getSetting("key_is_teenager_mode", false)) {
                MmkvUtil.putSetting("key_is_teenager_mode", teenager)
                refreshTeenagerMode()
            }
        })
    }

    /** Rebuilds the home tab for the current teenager setting and shows it. */
    fun refreshTeenagerMode() {
        val old = if (homeFragment.isInitialized()) homeFragment.value else null
        if (old != null) {
            supportFragmentManager.beginTransaction().remove(old).commitAllowingStateLoss()
            if (currentFragment === old) {
                currentFragment = null
            }
        }
        homeFragment = lazy { newHomeFragment() }
        switchTab(TAB_HOME)
    }

    private fun newHomeFragment(): HomeFragment {
        val fragment = HomeFragment()
        fragment.arguments = Bundle().apply {
            putBoolean("INTENT_KEY_IS_TEENAGER_MODE", MmkvUtil.getSetting("key_is_teenager_mode", false))
        }
        return fragment
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissionHelper.isInitialized()) {
            permissionHelper.value.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
        }
    }
}
