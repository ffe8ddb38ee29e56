/*
 * View and RecyclerView extension helpers for inflating, outline clipping, hiding the keyboard,
 * guarded visibility and width updates, and finding visible item ranges. getVisibleItemRange takes
 * its first position from getFirstVisiblePosition and asks the layout manager for the last one.
 * When asked, it then steps that last position backwards until the item's view is absent or lies
 * far enough inside the screen edge and shows enough of itself. Layout manager errors become -1
 * instead of exceptions.
 */
@file:JvmName("ViewUtils")

package app.outline

import android.app.Activity
import android.content.Context
import android.graphics.Outline
import android.graphics.Point
import android.graphics.Rect
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.base2.BaseApplication
import com.renvozo.mtxx.core.util.SoftHashMap
import display.metrics.DisplayUtil

/**
 * Passing this view as parent lets the XML layout params resolve even when not attached.
 */
fun ViewGroup.inflate2(layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

/**
 * 设置轮廓(可以带有边距)并按轮廓裁剪,需要API 21
 */
fun View.applyOutlineInsets(
    left: Int = 0,
    top: Int = 0,
    right: Int = 0,
    bottom: Int = 0
): View {
    this.outlineProvider = RoundRectOutlineProvider(left, top, right, bottom)
    this.clipToOutline = true
    return this
}

/**
 * 获取可见item index范围, 考虑navBar
 *
 * @param completely 是否需要全部可见
 * @param checkVisibleRect true表示还需要根据View在屏幕中的可见区域向前调整最后一个position
 * @param result 如果非空且长度至少为2, 用此返回值
 *
 * @return 第一个元素是第一个可见position, 第二个是最后一个父容器可见的position
 */
fun RecyclerView.getVisibleItemRange(
    completely: Boolean,
    checkVisibleRect: Boolean,
    result: IntArray?,
    minVisibleRate: Float,
    threshold: Int
): IntArray {
    // The caller's array is reused only if it holds two values, so callers must use the returned
    // array.
    val r =
        if (result == null || result.size < 2) IntArray(2) else result

    val firstVisible = getFirstVisiblePosition(completely)

    var lastVisible = try {
        when (val lm = layoutManager) {
            is LinearLayoutManager -> if (completely) lm.findLastCompletelyVisibleItemPosition() else lm.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> {
                // Each span reports its own last position; sorting and taking the largest, e.g.
                // [7,9,-1] to 9, gives the overall last.
                val array = IntArray(lm.spanCount)
                (if (completely) lm.findLastCompletelyVisibleItemPositions(array)
                else lm.findLastVisibleItemPositions(array)).run { sort(); lastOrNull() ?: -1 }
            }
            else -> -1
        }
    } catch (e: Throwable) {
        -1
    }

    if (checkVisibleRect) {
        // 是否包括navigation bar
        val includeNavigationBar = (context as? Activity)?.window?.decorView?.let {
            if (it is ViewGroup) {
                (0 until it.childCount).any { i ->
                    val v = it.getChildAt(i)
                    v.id != View.NO_ID && "navigationBarBackground" == BaseApplication.sApplication.resources.getResourceEntryName(
                        v.id
                    )
                }
            } else false
        } ?: false

        // Both branches yield the long side first, e.g. a real size of 1080x2340 becomes (2340,
        // 1080).
        val (screenWidth, screenHeight) = if (includeNavigationBar) {
            DisplayUtil.getScreenLongSide() to DisplayUtil.getScreenShortSide()
        } else {
            val wm = BaseApplication.sApplication.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            wm.defaultDisplay.getRealSize(point)
            if (point.y > point.x) point.y to point.x else point.x to point.y
        }

        val vertical =
            (layoutManager as? LinearLayoutManager)?.orientation == LinearLayoutManager.VERTICAL

        // With a long side of 2340 and a threshold of 100, a vertical item whose top is at 2240 or
        // beyond gets dropped.
        val max = (if (vertical) screenWidth else screenHeight) - threshold
        val rect = Rect()

        val lm = layoutManager
        if (lm != null) {
            while (true) {
                val v = lm.findViewByPosition(lastVisible)
                // The loop ends at the first position whose view is missing or passes all checks;
                // otherwise it moves one position back.
                if (v == null || v.run {
                        getGlobalVisibleRect(rect) && (if (vertical) {
                            rect.top < max
                        } else {
                            rect.left < max
                        }) && (if (minVisibleRate.isNaN() || minVisibleRate < 0.01f || minVisibleRate > 1f) true else (if (vertical) {
                            rect.height()
                        } else rect.width()).coerceAtMost(
                            max - (if (vertical) rect.top else rect.left)
                        ) >= (if (vertical) measuredHeight else measuredWidth) * minVisibleRate)
                    }
                ) break
                lastVisible--
            }
        }
    }

    r[0] = firstVisible
    r[1] = lastVisible

    return r
}

/**
 * Returns -1 without a layout manager, for other manager types, or on any error. For staggered
 * grids it takes the smallest non-negative span position, e.g. [-1,3,5] gives 3.
 */
fun RecyclerView.getFirstVisiblePosition(completely: Boolean): Int {
    var r = -1

    try {
        val lm = layoutManager ?: return r
        when {
            lm is LinearLayoutManager -> (if (completely) lm.findFirstCompletelyVisibleItemPosition() else lm.findFirstVisibleItemPosition()).run { r = this }
            lm is StaggeredGridLayoutManager -> {
                val array = IntArray(lm.spanCount)
                (if (completely) lm.findFirstCompletelyVisibleItemPositions(array)
                else lm.findFirstVisibleItemPositions(array)).run { sort(); r = firstOrNull { it >= 0 } ?: -1 }
            }
        }
    } catch (e: Throwable) {
    }

    return r
}

// 隐藏键盘
fun EditText.hideKeyboard() {
    (context?.applicationContext?.getSystemService(
        Context.INPUT_METHOD_SERVICE
    ) as? InputMethodManager)?.run {
        hideSoftInputFromWindow(windowToken, 0)
    }
}

val View?.isVisible: Boolean
    get() = this?.visibility == View.VISIBLE

fun View.setRoundCorners(radius: Float): View {
    this.outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline?) {
            val w = view.width
            val h = view.height
            // The radius is capped at half the shorter side, so a 100x60 view asked for 50 gets
            // 30.
            val max = if (w > h) h else w
            var r = max / 2f
            if (r > radius) r = radius
            outline?.setRoundRect(0, 0, view.width, view.height, r)
        }
    }
    this.clipToOutline = true
    return this
}

fun View?.setLayoutWidth(width: Int) {
    val view = this ?: return
    // Params are reassigned only on a real change, which avoids a needless layout request; null
    // views or params are ignored.
    view.layoutParams?.run {
        if (this.width != width) {
            this.width = width
            view.layoutParams = this
        }
    }
}

fun View?.setVisibilitySafely(visibility: Int) {
    // The thread check runs before the null check, so even a null receiver throws off the main
    // thread.
    if (Thread.currentThread() != Looper.getMainLooper().thread) throw IllegalStateException("子线程更新UI")

    if (this != null && this.visibility != visibility) {
        this.visibility = visibility
    }
}

private val softHashMap = SoftHashMap<Any, Any>()

/**
 * The cast throws if the view was not laid out by a StaggeredGridLayoutManager.
 */
fun StaggeredGridLayoutManager.getSpanIndex2(view: View) =
    (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex
