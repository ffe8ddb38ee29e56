/*
 * Base fragment that wraps each subclass layout in a shared shell holding a refresh layout, a
 * title bar, a loading view and a default view. onCreate builds the ViewModel through
 * createViewModel and hands it the arguments. onCreateView inflates the shell once, puts the
 * layout from getLayoutId inside it and wires the refresh, load-more, back and button callbacks,
 * then keeps rootView so later view creations reuse it. Each view creation then subscribes to the
 * ViewModel status by default and calls initView. The show and hide helpers toggle the overlay
 * views and do nothing until the shell exists.
 */
package com.milera.common.mvvm.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import app.page.callback.FragmentFinishAction
import app.page.callback.FragmentLoadMoreListener
import app.page.callback.FragmentRefreshListener
import app.page.callback.FragmentStatusHandler
import app.page.callback.FragmentStatusObserver

import app.base.util.ViewUtils

import com.blankj.utilcode.util.LogUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milera.common.R
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.widget.DefaultView
import com.milera.common.widget.LoadingView
import com.milera.common.widget.TitleView

abstract class BaseFragment<VM : CommonVM> : Fragment() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Does nothing until onCreateView has set defaultView; called with no arguments it shows the
     * no-network image and text with no button text.
     */
    fun showDefaultView(
        imgRes: Int = R.mipmap.common_no_net,
        tipsText: String = ViewUtils.getString(R.string.common_text_no_net),
        buttonText: String? = null,
        btLeftRes: Int = -1,
    ) {
        defaultView?.showTip(imgRes, tipsText, buttonText, btLeftRes, -13)
    }


    /**
     * @param viewMarginTop 非 0 时更改 TOP 值
     */
    fun showLoading(tips: String = "", viewMarginTop: Int = 0) {
        // The layout change is never undone, so later calls keep the loading view horizontally
        // centered at that margin; for example showLoading("", 120) puts it 120 pixels below the
        // top of its parent.
        if (viewMarginTop != 0) {
            val layoutParams = loadingView?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            layoutParams.topMargin = viewMarginTop
            loadingView?.layoutParams = layoutParams
        }
        loadingView?.let {
            ViewUtils.visible(it)
            it.show(tips)
        }
    }

    /**
     * Written only by setVisible, which onHiddenChanged calls, so it follows show and hide
     * transactions and starts as true.
     */
    @JvmField var visible = true
    private var enabled = true
    /**
     * Assigned in onCreate, so it is ready before onCreateView calls observeStatus.
     */
    lateinit var viewModel: VM
    var titleView: TitleView? = null
    var hostActivity: FragmentActivity? = null
    var rootView: View? = null
    @JvmField var defaultView: DefaultView? = null
    @JvmField var loadingView: LoadingView? = null
    @JvmField var refreshLayout: SmartRefreshLayout? = null
    var refreshChildContainer: RelativeLayout? = null
    var contentView: View? = null

    abstract fun getLayoutId(): Int

    protected abstract fun initView(parentView: View?)

    protected abstract fun createViewModel(): VM

    protected open fun onViewBound(view: View) {}

    open fun onReload() {}

    open fun needShowDefaultView(): Boolean = true

    open fun onLoadingStart() {}

    open fun clearViewCache() {}

    protected open fun observeStatus() {
        viewModel.getStatusLiveData().observe(viewLifecycleOwner, FragmentStatusObserver(this))
    }

    open fun isEnabled() = enabled

    open fun setVisible(isVisible: Boolean) {
        visible = isVisible
    }

    open fun onReady() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is created once per fragment instance, before any view exists, and
        // arguments is passed on as is, which is null when none were set.
        viewModel = createViewModel()
        viewModel.handleBundle(arguments)
        LogUtils.d("fragment onCreate ${this::class.java.simpleName}")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        LogUtils.d("fragment onCreateView ${this::class.java.simpleName}")
        // The shell is inflated only once per fragment instance; when the view is recreated, the
        // cached rootView is detached from its old parent so it can be returned and attached again
        // with its child views as they were.
        if (rootView != null) {
            val parent: ViewGroup? = rootView?.parent as? ViewGroup
            parent?.removeView(rootView)
        } else {
            // hostActivity is set only here, on the first inflate, and supplies the context for
            // the content layout.
            hostActivity = activity
            rootView =
                inflater.inflate(R.layout.fragment_base, container, false)
            refreshLayout = rootView?.findViewById(R.id.mFrgContainer)
            refreshChildContainer = rootView?.findViewById(R.id.mRefreshChildView)
            titleView = rootView?.findViewById(R.id.mFragTitleView)
            defaultView = rootView?.findViewById(R.id.mDefaultView)
            loadingView = rootView?.findViewById(R.id.mFgLoading)
            defaultView?.setButtonClickListener(FragmentStatusHandler(this))
            titleView?.setOnBackClicked(FragmentFinishAction(this))
            refreshLayout?.setReboundDuration(400)
            val layoutID = getLayoutId()
            // A layout id of 0 means no content layout; otherwise the content goes in at index 0,
            // ahead of the container's existing children, so those draw above it.
            if (layoutID != 0) {
                contentView = LayoutInflater.from(hostActivity!!)
                    .inflate(layoutID, null)
                contentView?.let {
                    refreshChildContainer?.addView(
                        it,
                        0,
                        FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                    )
                }
            }
            refreshLayout?.setOnRefreshListener(FragmentRefreshListener(this))
            refreshLayout?.setOnLoadMoreListener(FragmentLoadMoreListener(this))
        }
        // Runs on every view creation, including reuse of the cached rootView, so the observer is
        // bound to the current view lifecycle.
        observeStatus()
        return rootView
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // hidden is inverted so that visible is true while the fragment is shown.
        setVisible(!hidden)
    }

    fun setTitleRes(@StringRes id: Int) {
        val title = ViewUtils.getString(id)
        titleView?.visibility = View.VISIBLE
        titleView?.setTitleText(title)
    }

    open fun hideLoading() {
        loadingView?.let { ViewUtils.gone(it) }
    }

    open fun hideDefaultView() {
        defaultView?.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d("fragment onDestroy ${this::class.java.simpleName}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.d("fragment onDestroyView ${this::class.java.simpleName}")
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d("fragment onPause ${this::class.java.simpleName}")
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d("fragment onResume ${this::class.java.simpleName}")
    }

    override fun onStart() {
        super.onStart()
        LogUtils.d("fragment onStart ${this::class.java.simpleName}")
    }

    override fun onStop() {
        super.onStop()
        LogUtils.d("fragment onStop ${this::class.java.simpleName}")
    }

    /**
     * Searches the whole shell, so it finds views of both the shell and the content layout, and
     * returns null before onCreateView.
     */
    fun findView(resId: Int): View? {
        return rootView?.findViewById(resId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs again each time the view is recreated with the cached rootView, so initView must
        // cope with views it has already set up.
        initView(rootView)
    }
}
