/*
 * Cycles a fixed list of five tip strings through one text view every 2000 ms while the view is
 * visible, and starts hidden. showNextTip displays the tip at the shared index and posts
 * nextTipTask on the main looper. When that task runs and the view is still visible, it calls
 * showNextTip again, which re-posts the task, and then advances the index. Hiding the view or
 * detaching it ends the chain.
 */
package com.milera.community.ui.dialog.view.zallador

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.base.util.gone
import app.outline.isVisible
import app.base.util.stringRes
import com.blankj.utilcode.util.LogUtils
import com.milera.community.R

/**
 * 弹框的loading自定义样式
 */
class DemandLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    /**
     * Child views keyed by view id, filled lazily by the dialog's showLoading so repeated shows
     * skip findViewById.
     */
    val viewCache = mutableMapOf<Int, View>()
    private val tips: List<String> = listOf(
        stringRes(R.string.text_demand_tips_1),
        stringRes(R.string.text_demand_tips_2),
        stringRes(R.string.text_demand_tips_3),
        stringRes(R.string.text_demand_tips_4),
        stringRes(R.string.text_demand_tips_5),
    )

    private var tipsText: AppCompatTextView? = null

    private val tipHandler = Handler(Looper.getMainLooper())

    val nextTipTask: () -> Unit

    init {
        LayoutInflater.from(context).inflate(R.layout.view_loading_demand_form, this, true)
        orientation = VERTICAL

        tipsText = findViewById(R.id.tips_text)

        gone()

        // 可见时显示当前提示并切换到下一条
        nextTipTask = {
            if (isVisible) {
                showNextTip()
                // The index advances only after the current tip has been shown, and it wraps past
                // the end: with five tips, index 4 becomes 5 and resets to 0.
                if (++index >= tips.size) {
                    index = 0
                }
                LogUtils.dTag("dev", "执行了task")
            }
        }
    }

    fun showNextTip() {
        // The index lives in the companion object, so every instance shares it and a new loading
        // view continues from where the last one stopped.
        tipsText?.text = tips[index]
        tipHandler.postDelayed(nextTipTask, 2000L)
    }

    override fun onDetachedFromWindow() {
        // Passing null removes every pending callback, so no tip task runs on a detached view.
        tipHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    companion object {
        var index = 0
    }
}
