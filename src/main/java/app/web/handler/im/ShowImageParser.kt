package app.web.handler.im

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import app.webview2.JsBridgeParamParser
import com.google.gson.JsonParser
import com.milera.community.ui.mine.view.preview.PhotoPreViewActivity
import com.renvozo.webview.core.CommonWebView

/**
 * photoBrowser: opens the photo viewer on the picture the page names ("url", or the "index"th of
 * "urls"). No picture answers 0.
 */
class ShowImageParser(uri: Uri?, webView: CommonWebView?, bridge: JsBridgeParamParser?, fragment: Fragment?) :
    MtJsParser(uri, webView, bridge, fragment) {

    override fun execute(): Boolean {
        val bridge = bridge ?: return false
        bridge.dispatch(uri) { json ->
            val url = try {
                val o = JsonParser.parseString(json).asJsonObject
                when {
                    o.has("url") -> o.get("url").asString
                    o.has("urls") -> {
                        val urls = o.getAsJsonArray("urls")
                        val index = if (o.has("index")) o.get("index").asInt else 0
                        urls.get(index.coerceIn(0, urls.size() - 1)).asString
                    }
                    else -> null
                }
            } catch (e: Exception) {
                null
            }
            val context = fragment?.context ?: webView?.context
            if (url.isNullOrEmpty() || context == null) {
                postResultCode(0)
            } else {
                context.startActivity(Intent(context, PhotoPreViewActivity::class.java).putExtra("extra_photo_url", url))
                postResultCode(1)
            }
        }
        return true
    }
}
