/*
 * Shows a dialog of content categories as tabs over a ViewPager2 and lets the user follow or
 * unfollow each entry. Once the content view is posted, setUpContent binds the views, registers
 * the page adapter over the shared items list and starts loadData, which asks
 * InterestedTypeViewModel for the list. LiveData observers registered in onBeforeShow take this
 * dialog as their target. Tab clicks move the pager, and PageChangeCallback moves the selected tab
 * back when the pager is swiped. onDismiss clears the view model's selection state and unregisters
 * the page callback.
 */
package com.milera.community.ui.dialog.view

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Rect
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import app.base.util.getDimen
import app.base.util.toResString
import app.base.util.trackEvent
import app.base.util.trackEventWithParam
import app.base.util.trackEventWithParams
import app.ui2.getSafeContext
import app.community.dialog.callback.CancelTypeClickAction
import app.community.dialog.callback.ConfirmTypeClickAction
import app.community.dialog.callback.ZallaDorConfirmDialog
import app.community.dialog.callback.InterestedTypeListObserver
import app.community.dialog.callback.InterestedTypeRefreshObserver
import app.community.dialog.callback.InterestedTypeTabObserver
import app.community.dialog.callback.ToastMessageObserver
import app.community.dialog.callbacks.TypeListCallback
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.widget.DefaultView
import com.milera.common.widget.LoadingView
import com.milera.community.R
import com.milera.community.ui.dialog.base.DragCloseDialogFragment
import com.milera.community.ui.dialog.bean.AllTypeBean
import com.milera.community.ui.dialog.holder.InterestedVpItemHolder
import com.milera.community.ui.dialog.viewmodel.InterestedTypeViewModel
import com.milera.community.ui.search.view.TabLayout

/**
 * 默认关注的类别
 */
class InterestedTypeDialog : DragCloseDialogFragment<CommonVM>() {

    @JvmField var tabLayout: TabLayout? = null
    private var viewPager : ViewPager2? = null
    @JvmField var defaultView: DefaultView? = null
    @JvmField var loadingView: LoadingView? = null

    /**
     * Height is the visible window frame minus the dp_44 dimension: a 2000 px frame and a 132 px
     * dimension give 1868. It returns null when there is no context or the context is not an
     * AppCompatActivity.
     */
    override fun getCustomHeight(): Int? {
        val act = getSafeContext() ?: return null
        if (act is AppCompatActivity) {
            val rect = Rect()
            act.window.decorView.getWindowVisibleDisplayFrame(rect)
            val height = rect.height() - getDimen(R.dimen.dp_44)

            return height.toInt()
        }
        return null
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getHeightRatio(): Float {
        return 0.9f
    }

    override fun getContentLayoutRes(): Int {
        return R.layout.dialog_add_interested_type
    }

    /**
     * Every other method casts viewModel back to InterestedTypeViewModel, so this factory must
     * keep returning that class.
     */
    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(InterestedTypeViewModel::class.java)
    }

    override fun getDialogTag(): String {
        return "InterestedTypeDialog_TAG"
    }

    /**
     * items is both the adapter's data and the list onAttentionClickAction indexes by the selected
     * tab position.
     */
    @JvmField val adapter = MultiTypeAdapter()
    @JvmField val items = Items()
    /**
     * Lazy, so the same callback instance is registered in setUpContent and unregistered in
     * onDismiss.
     */
    private val pageCallback = lazy { PageChangeCallback() }

    override fun initView(view: View) {
        super.initView(view)
        // The base adds the content layout on a post; the views are set up on the next one.
        app.base.util.ViewUtils.postSafely { setUpContent(view) }
    }

    private fun setUpContent(view: View) {
        // 弹出窗
        trackEvent("add_type_expose")
        loadingView = view.findViewById(R.id.loading_view)
        tabLayout = view.findViewById(R.id.tl_type_tab_layout)
        viewPager = view.findViewById(R.id.all_type_vp_view)
        defaultView = view.findViewById(R.id.default_view)

        view.findViewById<View>(R.id.iv_close_image)?.let { closeView ->
            closeView.setOnClickListener {
                // 1秒内的重复点击不处理
                val lastClickTime = closeView.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
                // The tag holds the time of the last accepted click and is updated only when a
                // click passes. Clicks at 5000 and 5600 ms leave the second ignored, and a click
                // at 6100 ms dismisses, because 6100 - 5000 = 1100.
                if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                    return@setOnClickListener
                }
                closeView.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
                trackEvent("add_type_close_click")
                dismiss()
            }
        }
        // Without a context the adapter is never attached and no data is loaded.
        val act = getSafeContext() ?: return
        adapter.register(AllTypeBean::class.java,
            InterestedVpItemHolder(act, ::onAttentionClickAction))
        adapter.items = items
        viewPager?.adapter = adapter
        // The tab's extra becomes the view model's currentType before the pager scrolls. If
        // tabLayout is gone, the listener returns without scrolling.
        tabLayout?.setOnTabChangedListener onTabSelected@{ tab ->
            trackEventWithParam("add_type_level_1_click", "type_name", tab.title)
            val extra = tab.extra
            if (extra is AllTypeBean) {
                (this.viewModel as InterestedTypeViewModel).currentType = extra
            }
            // 根据切换的位置滚动viewpager
            viewPager?.setCurrentItem(tabLayout?.getSelectedPosition() ?: return@onTabSelected, true)
        }
        // The retry button hides itself and runs the same load path as the first open.
        defaultView?.setButtonClickListener {
            it.visibility = View.GONE
            loadData()
        }
        viewPager?.registerOnPageChangeCallback(pageCallback.value)
        loadData()
    }


    private fun loadData() {
        showLoading()
        val model = this.viewModel as InterestedTypeViewModel
        // The results arrive through TypeListCallback and the LiveData observers, not through a
        // return value.
        model.fetchListData(model.getTabHelper(), false, false, TypeListCallback(model))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBeforeShow() {
        val model = this.viewModel as InterestedTypeViewModel
        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        model.getTabsLiveData().observe(viewLifecycleOwner,
            InterestedTypeTabObserver(this))
        model.typeListLiveData.observe(viewLifecycleOwner,
            InterestedTypeListObserver(this))
        model.getFinishedLiveData().observe(viewLifecycleOwner,
            InterestedTypeRefreshObserver(this))
        model.getTitleLiveData().observe(viewLifecycleOwner,
            ToastMessageObserver.INSTANCE)
    }

    override fun onDismiss(dialog: DialogInterface) {
        val model = this.viewModel as InterestedTypeViewModel
        // Clearing the cached types and currentType means the next showing starts without the
        // previous selection.
        model.typesByParent.clear()
        model.currentType = null
        viewPager?.unregisterOnPageChangeCallback(pageCallback.value)
        super.onDismiss(dialog)
    }

    private fun onAttentionClickAction(res: AllTypeBean, position: Int) {
        if (items.isEmpty()) return
        // The parent is the first subCateList entry of the item at the selected tab. With no
        // tabLayout the index is -1, which throws, is caught and gives null. A null result or an
        // empty subCateList ends the method.
        val parent = try {
            (items[if (tabLayout == null) -1 else tabLayout!!.getSelectedPosition()] as AllTypeBean).subCateList?.firstOrNull()
        } catch (e: Exception) {
            null
        } ?: return
        // A focused entry is already followed, so the click asks for confirmation to unfollow it.
        val isYoUnFocus = res.focus
        if (isYoUnFocus) {
            val act = getSafeContext()
            if (act != null) {
                // An id of 0 picks the unfollow-all message and the "unfollow_all" event type.
                val isUnFocusAll = res.id == 0
                val tip = if (isUnFocusAll) {
                    R.string.text_are_you_sure_un_focus_all_content_type.toResString()
                } else {
                    R.string.text_are_you_sure_un_focus_content_type.toResString()
                }
                val type = if (isUnFocusAll) {
                    "unfollow_all"
                } else {
                    "unfollow"
                }
                ZallaDorConfirmDialog(
                    act,
                    null,
                    tip,
                    R.string.text_confirm.toResString(),
                    R.string.text_cancel.toResString(),
                    0,
                    ConfirmTypeClickAction(this, res, parent, type),
                    CancelTypeClickAction(type, parent, res)
                ).show()
                trackEventWithParams("add_type_second_expose", hashMapOf<String, Any>("type" to type, "level_1_name" to parent.parentName, "level_2_name" to res.name))
            }
            // This event is tracked even when there is no context and no confirmation dialog was
            // shown.
            trackEventWithParams("add_type_follow_click", hashMapOf<String, Any>("button_name" to "取消关注", "level_1_name" to parent.parentName, "level_2_name" to res.name))
        } else {
            // Following needs no confirmation: loading is shown and the view model is told
            // directly.
            showLoading()
            (this.viewModel as InterestedTypeViewModel).onTypeSelected(listOf(res), parent)
            trackEventWithParams("add_type_follow_click", hashMapOf<String, Any>("button_name" to "关注", "level_1_name" to parent.parentName, "level_2_name" to res.name))
        }
    }
    fun showLoading() {
        loadingView?.show()
    }

    inner class PageChangeCallback : ViewPager2.OnPageChangeCallback() {
        /**
         * Swiping the pager selects the tab at the same index, which keeps both views in step.
         */
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            tabLayout?.selectTab(position)
        }
    }


    companion object {
        const val initialTabIndex = 0
    }
}
