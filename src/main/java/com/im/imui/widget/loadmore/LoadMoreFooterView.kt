package com.im.imui.widget.loadmore

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.im.imui.R

/**
 * The last row of a load-more list: empty while idle or after a page came in (states 0 and 2),
 * "loading" while the next page loads (1), the load-complete text once there is no more (3).
 */
class LoadMoreFooterView(context: Context) : AppCompatTextView(context) {

    companion object {
        const val STATE_LOADING = 1
        const val STATE_COMPLETE = 2
        const val STATE_NO_MORE = 3
    }

    var state = 0
        private set

    @StringRes
    private var loadCompleteTextResId = R.string.data_load_complete

    init {
        gravity = Gravity.CENTER
        minHeight = (40 * resources.displayMetrics.density).toInt()
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setLoadCompleteTextResId(@StringRes resId: Int) {
        loadCompleteTextResId = resId
        setState(state)
    }

    fun setState(state: Int) {
        this.state = state
        text = when (state) {
            STATE_LOADING -> context.getString(R.string.im_loading_data)
            STATE_NO_MORE -> context.getString(loadCompleteTextResId)
            else -> ""
        }
    }
}
