/*
 * Base screen that wraps each subclass layout in a shared shell holding a title bar, a default tip
 * view and a loading view, and binds it to an optional view model. onCreate sets the theme and
 * portrait orientation, registers the activity with ActivityStageUtil, inflates the shell, creates
 * the view model and hands it the intent. It then inflates the subclass layout and schedules
 * ActivityAddContentAction through ViewUtils.runOnMain before calling initViews and observeData.
 * Views are looked up through a per-instance id cache. onDestroy unregisters the activity and
 * drops the title, default and child view references.
 */
package com.milera.common.mvvm.view

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import app.base.util.ViewUtils
import app.page.callback.ActivityAddContentAction
import app.page.callback.ActivityFinishAction
import app.page.callback.ActivityStatusHandler
import app.page.callback.ActivityStatusObserver
import app.common.ActivityStageUtil
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.milera.common.R
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.widget.DefaultView
import com.milera.common.widget.LoadingView
import com.milera.common.widget.TitleView

abstract class BaseActivity<VM : CommonVM> : AppCompatActivity() {

    var titleView: TitleView? = null

    @JvmField var defaultView: DefaultView? = null

    lateinit var viewModel: VM

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    abstract fun createViewModel(): VM?
    abstract fun getLayoutId(): Int

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so the window and the inflated
        // shell pick it up.
        setTheme(getThemeResId())
        LogUtils.dTag("BaseActivity", "${javaClass.simpleName} onCreate...")
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        ActivityStageUtil.addActivity(this)
        setContentView(R.layout.activity_base)
        // createViewModel may return null; viewModel then stays uninitialized, and
        // isViewModelInitialized guards every later use here, in observeData and in onNewIntent.
        createViewModel()?.run {
            viewModel = this
        }
        if (isViewModelInitialized()) {
            viewModel.handleIntent(intent)

        }
        //配置背景
        val bgColor = getBackgroundColor()
        // The default null from getBackgroundColor leaves the shell layout's own background
        // untouched.
        if (bgColor != null) {
            (findViewCached(R.id.mRootView) as RelativeLayout?)?.setBackgroundColor(bgColor)
        }

        titleView = findViewCached(R.id.mTitleView) as TitleView?
        defaultView = (findViewCached(R.id.mRootView) as RelativeLayout?)?.findViewById(R.id.mDefaultView)
        defaultView?.setButtonClickListener(ActivityStatusHandler(this))

        val layoutId = getLayoutId()
        // A layout id of 0 means the subclass has no content of its own, and only the shell is
        // shown.
        if (layoutId != 0) {
            val childRootView = View.inflate(this, layoutId, null)
            // The inflated view has no parent because null is passed as root; it is stored in
            // childRootView before ActivityAddContentAction is scheduled.
            setChildRootView(childRootView)
            ViewUtils.runOnMain(block = ActivityAddContentAction(this))
        }

        // initViews and observeData run after titleView and defaultView are resolved, so overrides
        // can use both.
        initViews()
        titleView?.setOnBackClicked(ActivityFinishAction(this))

        // 观察 viewModel 的数据变化
        observeData()

        if (isImmersive()) {
            window.apply {
                // 设置状态栏透明，并延伸布局到状态栏和导航栏下面
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                statusBarColor = Color.TRANSPARENT
                // The inverse of isLightStatusBar is passed, so the default false requests light
                // mode from BarUtils.
                BarUtils.setStatusBarLightMode(this@BaseActivity, !isLightStatusBar())
                BarUtils.setNavBarColor(this@BaseActivity, ViewUtils.getColor(R.color.color_ffffff))
            }
        }
    }

    override fun getThemeResId(): Int = R.style.zcool_AppTheme

    open fun setChildRootView(view: View?) {
        childRootView = view
    }

    open fun getBackgroundColor(): Int? = null

    override fun isImmersive(): Boolean = true

    open fun isLightStatusBar(): Boolean = false

    /**
     * Cleared in onDestroy through setChildRootView(null), so overrides of that setter also see
     * the release.
     */
    @JvmField var childRootView: View? = null

    open fun onChildViewCreated(view: View) {

    }

    open fun observeData() {
        if (!isViewModelInitialized()) return

        // This activity is the lifecycle owner, so status updates stop arriving once it is
        // destroyed.
        viewModel.getStatusLiveData().observe(this, ActivityStatusObserver(this))
    }

    open fun initViews() {

    }

    open fun showLoading() {
        // The view with id mActLoading is cast to LoadingView, so that id must name a LoadingView
        // in the shell layout.
        findViewCached(R.id.mActLoading)?.run {
            (this as LoadingView).show()
        }
        // The default view is hidden so that the tip and the loading indicator are not shown
        // together.
        defaultView?.visibility = View.GONE
    }

    open fun hideLoading() {
        findViewCached(R.id.mActLoading)?.run {
            (this as LoadingView).dismiss()
        }
    }

    fun findCachedViewById(id: Int): View? = findViewCached(id)

    /**
     * The first lookup of an id goes to findViewById and caches only a non-null result, so a
     * missing view is searched again on the next call.
     */
    open fun findViewCached(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.also {
            viewCache[id] = it
        }
    }

    open fun onAfterDestroy() {

    }

    override fun onDestroy() {
        LogUtils.dTag("BaseActivity", "${javaClass.simpleName} onDestroy...")
        // Mirrors the addActivity call in onCreate.
        ActivityStageUtil.removeActivity(this)
        defaultView = null
        setChildRootView(null)
        titleView = null
        super.onDestroy()
    }

    fun isViewModelInitialized(): Boolean = this::viewModel.isInitialized

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        // Without a view model there is nothing to pass the new intent to.
        if (!isViewModelInitialized()) return

        viewModel.handleIntent(intent)
    }

    override fun onPause() {
        LogUtils.dTag("BaseActivity", "${javaClass.simpleName} onPause...")
        super.onPause()
    }

    override fun onResume() {
        LogUtils.dTag("BaseActivity", "${javaClass.simpleName} onResume...")
        super.onResume()
    }

    override fun onStop() {
        LogUtils.dTag("BaseActivity", "${javaClass.simpleName} onStop...")
        super.onStop()
    }

    fun showDefaultView(
        iconRes: Int = R.mipmap.common_no_net,
        tipsText: String = ViewUtils.getString(R.string.common_text_no_net),
        buttonClickText: String? = null
    ) {
        // With the defaults, the tip shows the no-network icon and text, and the button text stays
        // null.
        defaultView?.showTip(iconRes, tipsText, buttonClickText, -1, -13)
    }

}
