/*
 * Finishes the given activity on a click, unless the last accepted click, stored as a Long tag on
 * clickedView, came less than intervalTime ms ago.
 */
package com.milera.community.ui.cool.view

import android.view.View

import com.milera.common.R

class DebouncedClickListener(private val clickedView: View, val intervalTime: Int = 1000, private val activity: CoolRelatedActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val tag = clickedView.getTag(R.id.common_tag_id_view_clicked_current_time)
        val currentTime = System.currentTimeMillis()
        // 如果时间间隔内，不给点击
        if (!(tag is Long && currentTime - tag < intervalTime)) {
            clickedView.setTag(R.id.common_tag_id_view_clicked_current_time, currentTime)
            this.activity.finish()
        }
    }
}
