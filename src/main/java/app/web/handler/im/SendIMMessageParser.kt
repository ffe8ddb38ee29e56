package app.web.handler.im

import android.net.Uri
import androidx.fragment.app.Fragment
import app.webview2.JsBridgeParamParser
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.im.imui.lotus.IMFrameworkProxyContract
import com.renvozo.library.lotus.process.Lotus
import com.renvozo.webview.core.CommonWebView

/**
 * sendMessage: hands the page's message (its parameters as strings) to the chat module to send.
 * No parameters, or no chat module, answers 0.
 */
class SendIMMessageParser(uri: Uri?, webView: CommonWebView?, bridge: JsBridgeParamParser?, fragment: Fragment?) :
    MtJsParser(uri, webView, bridge, fragment) {

    override fun execute(): Boolean {
        val bridge = bridge ?: return false
        bridge.dispatch(uri) { json ->
            val map: Map<String, Any?>? = try {
                Gson().fromJson(json, object : TypeToken<Map<String, Any?>>() {}.type)
            } catch (e: Exception) {
                null
            }
            val im = Lotus.getInstance().invoke(IMFrameworkProxyContract::class.java)
            if (map.isNullOrEmpty() || im == null) {
                postResultCode(0)
            } else {
                im.sengIMMessage(map.mapValues { it.value?.toString() ?: "" })
                postResultCode(1)
            }
        }
        return true
    }
}
