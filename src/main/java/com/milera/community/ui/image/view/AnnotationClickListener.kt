/*
 * Opens the image-annotation web page for the picture currently shown in ElleVexActivity. A click
 * within 1000 ms of the last accepted one is dropped. Otherwise it reads buyer_uid and seller_uid
 * from the static ImageSeeLauncher.cachedParams, along with the activity's currentImage, which
 * bindImage sets.
 */
package com.milera.community.ui.image.view

import android.view.View
import app.base.util.getResString
import app.common.ToastUtil
import app.script.ActivityLauncher
import imageviewer.ImageSeeLauncher
import app.net.url.UrlBuilder
import com.milera.common.R

 class AnnotationClickListener(
    private val mView: View,
     clickInterval: Int,
    private val mActivity: ElleVexActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // 1 秒内的重复点击忽略
        val lastClickTime = mView.getTag(R.id.common_tag_id_view_clicked_current_time)
        if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
            return
        }
        mView.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
    val params = ImageSeeLauncher.cachedParams
    val buyerUid = params?.get("buyer_uid")
    val sellerUid = params?.get("seller_uid")

    // Any missing piece shows the network-error toast instead; finish nulls cachedParams when the
    // activity closes.
    if (buyerUid.isNullOrEmpty() || sellerUid.isNullOrEmpty() || mActivity.currentImage == null) {
        ToastUtil.showToast(getResString(com.milera.community.R.string.text_net_error))
        return
    }

    // The URL list holds a single entry, the current image.
    val images = ArrayList<String>()
    images.add(mActivity.currentImage!!.url)

    val url = UrlBuilder.buildImageMarkUrl(1, buyerUid, sellerUid, images)
    ActivityLauncher.Launcher.openWebViewDefault(ActivityLauncher.Companion, mActivity, url, false, null, false, false, false, false, false, false, null, 0x1FC)
    }
}
