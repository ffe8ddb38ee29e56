/*
 * Opens the image's pageUrl in a web view from ElleVexActivity's detail button. A tap within 1000
 * ms of the last accepted one, timed by a tag on the view, is ignored. bindImage shows the button
 * only when pageUrl is non-empty and the config allows details.
 */
package com.milera.community.ui.image.view

import android.view.View
import app.script.ActivityLauncher
import com.milera.common.R
import com.milera.community.ui.image.bean.Image

class DetailClickListener(
    private val mView: View,
    private val clickInterval: Int,
    private val mActivity: ElleVexActivity,
    private val image: Image
) : View.OnClickListener {
    override fun onClick(v: View) {
        // 1 秒内的重复点击忽略
        val lastClickTime = mView.getTag(R.id.common_tag_id_view_clicked_current_time)
        if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
            return
        }
        mView.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
        ActivityLauncher.Launcher.openWebView(mActivity,image.pageUrl)
    }
}
