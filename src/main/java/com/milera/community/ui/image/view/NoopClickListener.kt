/*
 * Click listener that only records the click time in the view's tag. bindImage attaches it to the
 * picture-search view when search is not offered for the current image.
 */
package com.milera.community.ui.image.view

import android.view.View
import com.milera.common.R

 class NoopClickListener(
    private val mView: View,
     clickInterval: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // 1 秒内的重复点击忽略
        val lastClickTime = mView.getTag(R.id.common_tag_id_view_clicked_current_time)
        if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
            return
        }
        mView.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
    }

}
