/*
 * Builds bottom dialogs that are dragged down to close. initView inflates the subclass layout into
 * a shared frame and wires a touch listener to a drag handle; the listener moves the root view
 * vertically. On release the dialog closes if the root is more than an eighth of the screen height
 * down, or else animates back to 0. onStart gives the listener the window height, and until that
 * is nonzero touches are swallowed.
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
import app.community.animation.ViewYAnimatorListener
import com.blankj.utilcode.util.ScreenUtils
import com.milera.common.mvvm.view.BaseDialogFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import android.content.DialogInterface

abstract class DragCloseDialogFragment<VM : CommonVM> : BaseDialogFragment<VM>() {
    private val touchListener by lazy { DragTouchListener() }
    /**
     * Fixed at true; subclasses switch dragging off by overriding isDragEnabled, which initView
     * consults.
     */
    val dragEnabled = true
    /**
     * Starts as a no-op and is cleared in onDismiss after its call, so each assigned callback runs
     * at most once.
     */
    var dismissCallback: (() -> Unit)? = {}
    var dragRoot: View? = null

    override fun initView(view: View) {

        // Content is inflated here, before the subclasses' initView looks its views up, and only
        // into a valid AppCompatActivity with a positive layout id. With a null parent the content
        // root's layout_* attributes are ignored.
        run {
            val activity = requireActivity()
            if (activity is AppCompatActivity) {
                if (!ViewUtils.isValid(activity)) return@run
                val layoutId = getContentLayoutRes()
                if (layoutId > 0) {
                    val contentView = LayoutInflater.from(activity).inflate(layoutId, null)
                    view.findViewById<FrameLayout>(R.id.fl_drag_content).addView(contentView)
                }
            }
        }
        val dragView = view.findViewById<View>(R.id.fl_drag_area_layout)
        // When disabled, the handle is hidden, no listener is set and dragRoot stays null.
        val dragEnabled = isDragEnabled()
        if (dragEnabled) {
            ViewUtils.visible(dragView)
            dragView.setOnTouchListener(touchListener)
            dragRoot = view.findViewById(R.id.cll_drag_root)
        } else {
            ViewUtils.gone(dragView)
        }
    }

    /**
     * Called just before dismiss when a drag-release closes the dialog, not on other dismissals.
     */
    open fun onDragClose() {
    }

    abstract fun getContentLayoutRes(): Int

    override fun getLayoutId(): Int {
        return R.layout.dialog_drag_close
    }

    override fun getDimAmount(): Float {
        return 0.3f
    }

    open fun isDragEnabled():Boolean{
        return dragEnabled
    }

    override fun onDismiss(dialog: DialogInterface) {
        dismissCallback?.invoke()
        dismissCallback = null
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // Only a stored height of zero or less is replaced, so once a positive window height is
        // captured, later starts keep it.
        val window = dialog?.window ?: return
        val attr = window.attributes
        touchListener.also {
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
            // Zero means onStart has not stored a window height yet; events are consumed but
            // nothing moves.
            if (dialogHeight == 0) {
                return true
            }
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stops any running snap-back so the finger takes over from where the view
                    // currently is.
                    animator?.cancel()
                    lastRawY = event.rawY
                    dragging = true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    dragging = false
                    val dragView = dragRoot
                    if (dragView != null) {
                        animator?.cancel()
                        animator = null
                        val y = dragView.y
                        // Example: on a 2400 px screen the threshold is 300 (integer division), so
                        // releasing with y at 301 closes and at 300 snaps back.
                        if (screenHeight / 8 < y) {
                            onDragClose()
                            dismiss()
                        } else {
                            val startY = dragView.y
                            val endY = 0f
                            // The animator is kept in the field so the next ACTION_DOWN can cancel
                            // it.
                            animator = ValueAnimator.ofFloat(startY, endY)
                            animator?.apply {
                                duration = 200
                                addUpdateListener(ViewYAnimatorListener(dragView))
                                start()
                            }
                        }
                    }
                }

                MotionEvent.ACTION_MOVE -> {

                    // lastRawY starts at -1 and is set only on ACTION_DOWN, so a move stream with
                    // no down before it is ignored.
                    if (dragging && lastRawY > -1f) {
                        val ry = event.rawY
                        val diffY = ry - lastRawY
                        dragRoot?.apply {
                            val newTransY = diffY + y
                            // A move that would lift the root above 0 is dropped, but lastRawY
                            // still advances; at y 10 a finger rising 30 px leaves the view at 10.
                            if (newTransY < 0f) {
                                return@apply
                            }
                            y = newTransY
                        }
                        lastRawY = ry
                    }
                }
            }
            // Returning true consumes every event so the handle keeps receiving the rest of each
            // gesture.
            return true
        }
    }
}
