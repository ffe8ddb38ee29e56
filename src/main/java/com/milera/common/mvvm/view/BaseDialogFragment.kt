/*
 * Base dialog fragment that creates its view model in onCreate and feeds it the fragment
 * arguments, inflates a subclass layout, and sizes and places the dialog window in onStart from
 * overridable ratio, gravity and dim hooks. Showing goes through showIfActivity or showDialog,
 * which skip a dead activity or a manager whose state is saved, and run show on the main thread
 * under getDialogTag. onResume reports the page start by getPageName, onStop reports the page end
 * only while dismissOnStop is true, and onDestroyView empties the view cache.
 */
package com.milera.common.mvvm.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.base.util.ViewUtils
import app.page.callback.DialogKeyListener
import com.blankj.utilcode.util.ScreenUtils
import com.milera.common.R
import com.milera.common.mvvm.viewmodel.CommonVM

abstract class BaseDialogFragment<VM : CommonVM> : DialogFragment() {

    lateinit var viewModel: VM

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * When false, onStop skips the page-end report.
     */
    var dismissOnStop = true

    abstract fun createViewModel(): VM
    abstract fun getDialogTag(): String
    abstract fun getLayoutId(): Int

    abstract fun initView(rootView: View)

    open fun onBeforeShow() {
    }

    /**
     * 设置背景灰度
     * 0.0 - 1.0
     */
    open fun getDimAmount(): Float {
        // Zero means the content behind the dialog is not dimmed.
        return 0f
    }

    open fun getPageName(): String {
        return ""
    }

    /**
     * -1 为wrap_content
     */
    open fun getHeightRatio(): Float {
        // Values above 1 are clamped to the full screen height in onStart.
        return -1f
    }

    open fun getWidthRatio(): Float {
        // Clamped in onStart: above 1 becomes 1, and zero or below becomes 0.8.
        return 1f
    }

    open fun getGravity(): Int = Gravity.BOTTOM

    open fun isCancelableOnBack(): Boolean = true

    open fun isCanceledOnTouchOutside(): Boolean = true

    open fun getCustomHeight(): Int? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before onCreateDialog builds the dialog, so it is called here.
        setupStyle(this)
        // viewModel is lateinit and only usable once onCreate has run.
        viewModel = createViewModel()
        viewModel.handleBundle(arguments)
    }

    open fun setupStyle(dialogFragment: DialogFragment) {
        setStyle(STYLE_NO_TITLE, R.style.zcool_BottomSheetDialogStyle)
    }

    open fun showIfActivity(context: Context) {
        if (context is AppCompatActivity) {
            if (ViewUtils.isActivityAlive(context).not()) return
            showDialog(context.supportFragmentManager)
        }
    }

    open fun showDialog(manager: FragmentManager) {
        // show commits a fragment transaction, which fails once state is saved, so the call is
        // skipped instead.
        if (manager.isStateSaved) return
        ViewUtils.runOnMain {
            show(manager, getDialogTag())
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside())
        // The key listener is installed only when back must not cancel the dialog; otherwise
        // default back handling stays.
        if (!isCancelableOnBack()) {
            dialog.setOnKeyListener(DialogKeyListener.INSTANCE)
        }
        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onBeforeShow always runs before initView on the same created view.
        onBeforeShow()
        initView(view)
    }

    override fun onStart() {
        super.onStart()

        (dialog ?: return).apply {
            val window = window
            // A dialog without a window keeps its default layout.
            if (window == null) return

            val layoutParams = window.attributes.apply {
                gravity = getGravity()
            }

            val dimension = getDimAmount()
            window.setDimAmount(dimension)

            // For example, 1.5 becomes 1, 0 becomes 0.8 and 0.9 stays, so a 1080-pixel-wide screen
            // with ratio 0.8 gives a width of 864.
            val widthRatio =
                if (getWidthRatio() > 1f) 1f else if (getWidthRatio() <= 0f) 0.8f else getWidthRatio()
            val heightRatio =
                if (getHeightRatio() > 1f) 1f else getHeightRatio()

            layoutParams.apply {
                activity?.run {
                    width = (ScreenUtils.getAppScreenWidth() * widthRatio).toInt()
                    // A negative ratio gives WRAP_CONTENT; otherwise getCustomHeight wins, else
                    // the ratio applies, so 0.5 of 2000 gives 1000. Width and height are set only
                    // while the fragment is attached to an activity.
                    height =
                        when {
                            heightRatio < 0f -> ViewGroup.LayoutParams.WRAP_CONTENT
                            else -> getCustomHeight()
                                ?: (ScreenUtils.getAppScreenHeight() * heightRatio).toInt()
                        }

                }
            }
            // The edited attributes are assigned back so the window applies them.
            window.attributes = layoutParams
        }
    }

    override fun onStop() {
        super.onStop()
        if (dismissOnStop) {
            ViewUtils.onPageEnd(getPageName())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed view hierarchy, so they are dropped here.
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.onPageStart(getPageName())
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

}
