/*
 * Handles the share icon for one Image. A tap is ignored within 1000 ms of the last accepted one
 * or while the icon is not VISIBLE. An allowRightClick of 1 shows the disabled toast; otherwise it
 * calls ElleVexActivity.shareImage.
 */
package com.milera.community.ui.image.view

import android.view.View
import app.base.util.getResString
import app.common.ToastUtil
import com.milera.common.R
import com.milera.community.ui.image.bean.Image

 class ShareIconClickListener(
    private val mView: View,
     clickInterval: Int,
    private val image: Image,
     private val mActivity: ElleVexActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // 1 秒内的重复点击忽略
        val lastClickTime = mView.getTag(R.id.common_tag_id_view_clicked_current_time)
        if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
            return
        }
        mView.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
        // The click time is recorded before this check, so even a tap on a hidden icon starts a
        // new 1000 ms window.
        if (v.visibility != View.VISIBLE) {
            return
        }
        if (image.allowRightClick == 1) {
            ToastUtil.showToast(getResString(com.milera.community.R.string.text_disable_save_and_share))
            return
        }
        ElleVexActivity.shareImage(mActivity, image)
    }
}
