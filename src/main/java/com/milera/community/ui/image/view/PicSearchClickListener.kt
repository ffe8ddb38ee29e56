/*
 * Starts a picture-by-picture search from ElleVexActivity for one Image. After the 1000 ms
 * repeat-click check, it picks an id, opens PicSearchPicDialog with it, and then toggles the
 * activity's top and bottom bars.
 */
package com.milera.community.ui.image.view

import android.text.TextUtils
import android.view.View
import app.common.ToastUtil
import app.ellevex.callbacks.ActivityInitAction
import com.milera.common.R
import com.milera.community.ui.dialog.view.PicSearchPicDialog
import com.milera.community.ui.image.bean.Image

 class PicSearchClickListener(
    private val mView: View,
     clickInterval: Int,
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
        // imageIdStr is used when non-empty, otherwise imageId; if both are empty, a toast is
        // shown and no dialog opens.
        val imageId = if (TextUtils.isEmpty(image.imageIdStr)) image.imageId else image.imageIdStr
        if (TextUtils.isEmpty(imageId)) {
            ToastUtil.showPreOnlyToast("imageIdStr或imageId为null,无法搜索图片.")
            return
        }
        PicSearchPicDialog.newInstance(imageId, false, ActivityInitAction(mActivity)).apply {
            showIfActivity(mActivity)
        }
        mActivity.onImageClickedAction()
    }
}
