/*
 * Resolves the address an image should load from and passes it to render. Links without "/im-"
 * render unchanged; "/im-" links are looked up in the saved temp-link store on the IO dispatcher.
 * Depending on how close the current time is to timeLimit, the saved temp link is reused, reused
 * while a new one is created, or replaced through SecretTokenManager.renderCallback. Each render
 * of a signed link first checks the image view's encrypt tag, so results for a url the view no
 * longer expects are dropped.
 */
package app.community.util

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import app.templink2.QueryTempLinkAction
import app.community.util.SecretTokenManager.TAG
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.milera.community.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EncryptLinkLambda(
    private val url: String?,
    private val render: (String) -> Unit,
    private val imageView: ImageView,
){

    suspend operator fun invoke(view: View) {
        if (url.isNullOrEmpty() || TextUtils.isEmpty(url)) {
            return
        }
        // 非 im 链接直接渲染
        if (!url.contains("/im-")) {
            render(url)
            return
        }

        LogUtils.dTag(TAG, "encryptLink --> start... url: $url")
        // Records the url this view now expects; both render steps compare the imageView tag with
        // the link before rendering.
        view.setTag(R.id.id_image_view_encrypt_tag, url)
        // 查询已保存的临时链接
        val linkBean = withContext(Dispatchers.IO){ QueryTempLinkAction().query(url)
        }
        LogUtils.dTag(TAG, "encryptLink --> linkBean: $linkBean")
        if (linkBean == null) {
            SecretTokenManager.renderCallback(url, imageView, render)
            return
        }
        val currentTime = System.currentTimeMillis()

        LogUtils.dTag(TAG, "encryptLink --> currentTime: ${TimeUtils.getString(currentTime, 1L, 60 * 1000)}")

        // 如果创建时间大于当前时间,说明修改了手机时间
        if (linkBean.timeCreate > currentTime ) {
            LogUtils.dTag(TAG, "encryptLink --> 修改了设备时间...")
            SecretTokenManager.renderCallback(url, imageView, render)
            return
        }
        // 链接过期时间
        val tLimit = linkBean.timeLimit

        // Example with timeLimit 1,000,000: now 600,000 reuses the temp link, 720,000 reuses it
        // and also creates a fresh one, and 950,000 replaces it before rendering; exactly 700,000
        // matches neither window and is replaced.
        if (linkBean.timeCreate < currentTime && currentTime < tLimit - 5 * 60 * 1000) {
            LogUtils.dTag(TAG, "encryptLink --> 当前时间距离过期时间大于5分钟... tempLink: ${linkBean.tempLink}")
            renderLink(linkBean.staticLink, linkBean.tempLink)
        } else {
            if (tLimit - 5 * 60 * 1000 < currentTime && currentTime < tLimit -60 * 1000) {
                LogUtils.dTag(TAG, "encryptLink --> 当前时间距离过期时间小于5分钟,大于1分钟,仅更新临时链接...")
                // The new link is saved for later lookups, but this call still renders the
                // existing tempLink.
                SecretTokenManager.createEncryptLink(url)
                renderLink(linkBean.staticLink, linkBean.tempLink)
            } else {
                LogUtils.dTag(TAG, "encryptLink --> 当前时间距离过期时间小于等于1分钟,直接更新链接并使用...")
                SecretTokenManager.renderCallback(url, imageView, render)
            }
        }
    }

    /**
     * Renders tempLink only while the imageView tag still equals staticLink, carrying over the
     * vframe offset suffix when the static link has it.
     */
    private fun renderLink(staticLink: String, tempLink: String){
        LogUtils.dTag(TAG, "renderCallback.createEncryptLink --> staticLink: $staticLink")
        val tagLink = imageView.getTag(R.id.id_image_view_encrypt_tag)
        LogUtils.dTag(TAG, "renderCallback.getTag --> oldLink: $tagLink, newLink: $staticLink")
        if (tagLink == staticLink) {
            var targetLink = tempLink
            if (staticLink.contains("vframe/jpg/offset/0")) {
                targetLink += "&vframe/jpg/offset/0"
            }
            LogUtils.dTag(TAG, "renderCallback.render --> targetLink: $targetLink")
            render.invoke(targetLink)
        }
    }
}
