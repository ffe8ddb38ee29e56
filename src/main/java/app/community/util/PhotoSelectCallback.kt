/*
 * Turns the picked photos into a list of their paths, in pick order, and opens a web view at the
 * image-mark URL that UrlBuilder builds for the seller and buyer.
 */
package app.community.util

import android.app.Activity
import app.base.util.ViewUtils
import app.common.ToastUtil
import app.script.ActivityLauncher
import app.net.url.UrlBuilder
import com.milera.community.R
import com.milera.community.ui.album.config.model.Photo

class PhotoSelectCallback(
    private val buyUid: String,
    private val sellerUid: String,
    private val activity: Activity) : (List<Photo>?) -> Unit {
    override fun invoke(photos: List<Photo>?) {
        // A null or empty photo list, or either uid empty, shows the network-error toast and opens
        // nothing.
        if (buyUid.isNullOrEmpty() || sellerUid.isNullOrEmpty() || photos.isNullOrEmpty()) {
            ToastUtil.showToast(ViewUtils.getString(R.string.text_net_error))
            return
        }
        val resList = arrayListOf<String>()
        for (photo in photos) {
            resList.add(photo.path)
        }
        val source = 2
        val webUrl = UrlBuilder.buildImageMarkUrl(source, sellerUid, buyUid, resList)
        ActivityLauncher.Launcher.openWebView(activity, webUrl)
    }
}
