/*
 * Builds bottom dialogs that are dragged but never closed by the drag: the root either snaps to
 * the top or parks lowered with part of it still showing. initView inflates the subclass layout
 * into the shared frame and always attaches the touch listener. onStart supplies the window
 * height, and the listener ignores touches while that is zero. Back presses and outside touches do
 * not cancel it.
 */
package com.milera.community.ui.dialog.base

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.base.util.ViewUtils
import app.community.animation.ViewTranslateListener
import com.blankj.utilcode.util.ScreenUtils
import com.milera.common.mvvm.view.BaseDialogFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R

abstract class DragFloatDialogFragment<VM : CommonVM> : BaseDialogFragment<VM>() {
    private val touchListener by lazy { DragTouchListener() }

    /**
     * Share of the root's height left in place when parked: with a 1000 px root and the default
     * 0.2 it settles at y 800.
     */
    open fun getHideRatio(): Float {
        return 0.2f
    }

    /**
     * With both cancel paths off and no dismiss on release, the dialog closes only through other
     * code.
     */
    override fun isCancelableOnBack(): Boolean {
        return false
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun initView(view: View) {

        // the content is in place before the subclasses look up their views in initView
        ViewUtils.safeRun {
            val activity = requireActivity()
            if (activity is AppCompatActivity) {
                if (!ViewUtils.isValid(activity)) return@safeRun
                val layoutId = getContentLayoutRes()
                if (layoutId > 0) {
                    val contentView = LayoutInflater.from(activity).inflate(layoutId, null)
                    view.findViewById<FrameLayout>(R.id.fl_drag_content).addView(contentView)
                }
            }
        }
        val dragView = view.findViewById<View>(R.id.fl_drag_area_layout)

        // Unlike the close variant there is no enable switch; dragging is always wired.
        dragView.setOnTouchListener(touchListener)
        dragRoot = view.findViewById(R.id.cll_drag_root)
    }

    /**
     * Assigned in initView; while null, a release skips the snap animation.
     */
    var dragRoot: View? = null


    abstract fun getContentLayoutRes(): Int

    override fun getLayoutId(): Int {
        return R.layout.dialog_drag_close
    }

    override fun getDimAmount(): Float {
        return 0.3f
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        val attr = window.attributes
        touchListener.also {
            // Only a stored height of zero or less is replaced, so the first positive window
            // height is kept across restarts.
            if (it.dialogHeight <= 0) {
                it.dialogHeight = attr?.height ?: 0
            }
        }
    }

    inner class DragTouchListener : View.OnTouchListener {
        var dialogHeight = 0
        val screenHeight = ScreenUtils.getAppScreenHeight()
        var animator: ValueAnimator? = null
        var dragging = false
        var lastRawY = -1f

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Zero means onStart has not stored a window height yet, so touches are consumed
            // without effect.
            if (dialogHeight == 0) {
                return true
            }
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stops a running snap so the new drag starts from the view's current y.
                    animator?.cancel()
                    lastRawY = event.rawY
                    dragging = true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    dragging = false
                    val dragView = dragRoot
                    if (dragView != null) {
                        animator?.cancel()
                        animator?.removeAllListeners()
                        animator = null
                        val y = dragView.y
                        // snap back to the top, or settle with only the hide ratio of the view showing
                        val endY = if (dragView.height / 5 > y) {
                            0f
                        } else {
                            dragView.height - getHideRatio() * dragView.height
                        }
                        val startY = dragView.y
                        // Starting from the current y lets a parked dialog be dragged up from 800
                        // and snap back to the top.
                        animator = ValueAnimator.ofFloat(startY, endY)
                        animator?.apply {
                            duration = 200
                            addUpdateListener(ViewTranslateListener(dragView))
                            start()
                        }
                    }
                }

                MotionEvent.ACTION_MOVE -> {

                    if (dragging && lastRawY > -1f) {
                        val ry = event.rawY
                        val diffY = ry - lastRawY
                        dragRoot?.apply {
                            val newTransY = diffY + y
                            // Moves that would push the root above 0 are skipped, though lastRawY
                            // still advances to the new finger position.
                            if (newTransY < 0f) {
                                return@apply
                            }
                            y = newTransY
                        }
                        lastRawY = ry
                    }
                }
            }
            // Every event is consumed so the handle owns the whole gesture.
            return true
        }
    }
}
