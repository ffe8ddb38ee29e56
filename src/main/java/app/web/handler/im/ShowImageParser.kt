package app.web.handler.im

import android.net.Uri
import androidx.fragment.app.Fragment
import app.webview2.JsBridgeParamParser
import com.google.gson.JsonParser
import com.milera.community.ui.image.bean.ElleVexConfig
import com.milera.community.ui.image.bean.Image
import com.renvozo.webview.core.CommonWebView
import imageviewer.ImageSeeLauncher

/**
 * photoBrowser: opens the full-screen viewer on the pictures the page names ("url", or "urls" from
 * the "index"th). No picture answers 0.
 */
class ShowImageParser(uri: Uri?, webView: CommonWebView?, bridge: JsBridgeParamParser?, fragment: Fragment?) :
    MtJsParser(uri, webView, bridge, fragment) {

    override fun execute(): Boolean {
        val bridge = bridge ?: return false
        bridge.dispatch(uri) { json ->
            var index = 0
            val urls = try {
                val o = JsonParser.parseString(json).asJsonObject
                when {
                    o.has("url") -> listOf(o.get("url").asString)
                    o.has("urls") -> {
                        val urls = o.getAsJsonArray("urls").map { it.asString }
                        if (o.has("index")) index = o.get("index").asInt.coerceIn(0, urls.size - 1)
                        urls
                    }
                    else -> null
                }
            } catch (e: Exception) {
                null
            }
            val context = fragment?.context ?: webView?.context
            if (urls.isNullOrEmpty() || urls[index].isEmpty() || context == null) {
                postResultCode(0)
            } else {
                val images = urls.map { url -> Image().also { it.url = url } }
                ImageSeeLauncher.launchElleVex(context, images, webView, index, ElleVexConfig())
                postResultCode(1)
            }
        }
        return true
    }
}
