/*
 * Closes ElleVexActivity when its close icon is tapped. The last accepted click time is kept as a
 * tag on the view, so a tap within 1000 ms of it does nothing.
 */
package com.milera.community.ui.image.view

import android.view.View
import com.milera.common.R

class CloseClickListener(
    private val mView: View,
    private val clickInterval: Int,
    private val mActivity: ElleVexActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // 1 秒内的重复点击忽略
        val lastClickTime = mView.getTag(R.id.common_tag_id_view_clicked_current_time)
        if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
            return
        }
        mView.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
        mActivity.finish()
    }
}
