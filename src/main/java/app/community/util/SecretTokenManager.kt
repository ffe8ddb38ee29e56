/*
 * Shared state and helpers for signing "/im-" object URLs. SecretTokenCallback fills secretToken
 * and obsClient. createEncryptLink uses them to make a signed GET URL valid for tokenExpireSeconds
 * and saves it with the original link. renderCallback renders that URL only if the image view's
 * tag still matches.
 */
package app.community.util

import android.text.TextUtils
import android.widget.ImageView
import app.templink2.InsertTempLinkAction
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.obs.services.ObsClient
import com.obs.services.model.HttpMethodEnum
import com.obs.services.model.TemporarySignatureRequest
import com.milera.community.R
import com.milera.community.ui.mine.bean.SecretTokenEntity
import com.milera.community.utils.EncryptLinkBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

object SecretTokenManager {
    const val TAG = "SecretTokenManager_TAG"
    var secretToken: SecretTokenEntity? = null
    var obsClient: ObsClient? = null

    /**
     * Number typed into the debug router dialog (type 2).
     */
    @JvmField
    var customParam: Long? = null

    /**
     * 临时签名链接的有效时长（秒）
     */
    private val tokenExpireSeconds = 3600L

    suspend fun renderCallback(
        url: String,
        view: ImageView,
        render: (String) -> Unit
    ){
        LogUtils.dTag(TAG, "renderCallback --> start...")
        // A null result, when signing failed or produced nothing, renders nothing.
        createEncryptLink(url)?.also {
            val oldLink = it.staticLink
            val newLink = it.encryptLink
            LogUtils.dTag(TAG, "renderCallback.createEncryptLink --> staticLink: $oldLink")
            val tagLink = view.getTag(R.id.id_image_view_encrypt_tag)
            LogUtils.dTag(TAG, "renderCallback.getTag --> oldLink: $tagLink, newLink: $oldLink")
            // EncryptLinkLambda sets this tag before the lookup; a mismatch means the view now
            // expects another url, so the result is dropped.
            if (tagLink == oldLink) {
                var targetLink = newLink
                if (oldLink.contains("vframe/jpg/offset/0")) {
                    targetLink += "&vframe/jpg/offset/0"
                }
                LogUtils.dTag(TAG, "renderCallback.render --> targetLink: $targetLink")
                render.invoke(targetLink)
            }
        }
    }

    suspend fun createEncryptLink(sLink: String): EncryptLinkBean? {
        LogUtils.dTag(TAG, "createEncryptLink --> sLink: $sLink")
        val urlPath = URL(sLink).path.let {
            if (!it.isNullOrEmpty() && it[0] == '/') it.substring(1) else it
        }
        val encryptLink = if (urlPath.isNullOrEmpty()) {
            ""
        } else {
            try {
                val request =TemporarySignatureRequest(HttpMethodEnum.GET, tokenExpireSeconds)
                request.bucketName = secretToken?.bucket_name
                request.objectKey = urlPath
                // Without an obsClient, or on any exception, the link stays empty and
                // createEncryptLink returns null without saving.
                obsClient?.createTemporarySignature(request)?.signedUrl ?: ""
            } catch (e: Exception) {
                ""
            }
        }
        LogUtils.dTag(TAG, "createEncryptLink.displaceUrl --> urlPath: $urlPath, encryptLink: $encryptLink")
        if (TextUtils.isEmpty(encryptLink)) {
            return null
        }
        val createTime = System.currentTimeMillis()
        val outTime = createTime + tokenExpireSeconds * 1000
        // 保存临时链接与原始链接
        withContext(Dispatchers.IO) {
            // Stored with createTime and a span of 3,600,000 ms, since outTime minus createTime is
            // tokenExpireSeconds times 1000.
            InsertTempLinkAction().insert(sLink, encryptLink, createTime, outTime - createTime)
        }.also {
            LogUtils.dTag(
                TAG,
                "createEncryptLink.insertTempLink --> lineCount: $it, createTime: ${
                    TimeUtils.getString(createTime, 1L, 60 * 1000)
                }, outTime: ${TimeUtils.getString(outTime, 1L, 60 * 1000)}"
            )
        }
        return EncryptLinkBean(sLink, encryptLink)
    }
}
