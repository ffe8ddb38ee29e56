/*
 * Handles a web share request. The bridge hands over a JSON payload, which is parsed into an
 * H5ShareBean and used to fill the shared ShareParams with content, channels, poster data and
 * extra fields. If the fragment is present, it then shows the share panel, logs a shareClick event
 * and sets a result listener that posts each panel action back to the page through JavaScript.
 * Errors inside the callback are logged, and execute always returns true.
 */
package app.web.handler.im

import lib.member.account.AccountSdk as UserAccount
import android.net.Uri
import androidx.fragment.app.Fragment
import app.base2.BaseApplication
import share.params.ShareParams
import app.webview2.JsBridgeParamParser
import app.pug.config.Logger2
import app.base.util.ViewUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.renvozo.mtxx.core.gson.GsonHolder
import com.renvozo.webview.core.CommonWebView
import com.milera.community.bean.H5ShareBean
import com.milera.community.ui.share.bean.SharePosterEntity
import org.json.JSONObject

class ShareWebAction(
    uri: Uri?,
    webView: CommonWebView?,
    bridge: JsBridgeParamParser?,
    fragment: Fragment?
) : MtJsParser(uri, webView, bridge, fragment) {
    override fun execute(): Boolean {
        bridge?.dispatch(uri) { s ->
            try {
                // A null or empty payload is ignored; a payload that cannot be parsed or cast
                // throws into the catch below.
                if (s != null && s.length != 0) {
                    val shareBean: Any? = GsonHolder.get().fromJson(s, H5ShareBean::class.java)
                    val data: H5ShareBean? = H5ShareBean::class.java.cast(shareBean)
                    if (data != null) {
                        val encodedId = if (data.id.isNullOrEmpty()) {
                            ""
                        } else {
                            ViewUtils.encode(data.id).toString()
                        }
                        // Both flags need a non-empty id. hideReport is set when the bean's userId
                        // differs from the current user's communityUid, and showOwner when they
                        // match.
                        val hideReport = encodedId.isNotEmpty() &&
                            data.userId.toString() !=
                            UserAccount.getCurrentUser(BaseApplication.sApplication)?.communityUid
                        val showOwner = encodedId.isNotEmpty() &&
                            data.userId.toString() ==
                            UserAccount.getCurrentUser(BaseApplication.sApplication)?.communityUid
                        val designServices = data.designServices
                        // For example, the owner's item without design services gives 14 when top
                        // = 1 and 13 when top = 0; anyone else, or design services, gives -1.
                        val swipeRefreshPosition = if (!showOwner || designServices) {
                            -1
                        } else {
                            if (data.top == 1) 14 else 13
                        }
                        val posterType =
                            data.objectType == 51 || data.objectType == 52

                        ShareParams.setShareContent(
                            data.title ?: "",
                            data.description ?: "",
                            data.cover ?: "",
                            data.shareUrl ?: "",
                            data.sourcePage ?: "",
                            data.id ?: "",
                            data.objectType.toString()
                        )
                        // Channel 7 is added only for non-poster types (objectType other than 51
                        // and 52), and channel 6 is always added. -1 is passed whenever a
                        // condition rules a channel out.
                        ShareParams.addChannel(if (!posterType) 7 else -1, null)
                        ShareParams.addChannel(6, null)
                        ShareParams.params["obj_id"] = data.id.toString()

                        val posterData = if (!posterType) {
                            val workEntity = data.poster

                            // face must take the poster's own cover before that cover is
                            // overwritten with the bean's. data.poster is changed in place, and a
                            // null objectType defaults to 3.
                            workEntity.face = workEntity.cover ?: ""
                            workEntity.cover = data.cover ?: ""
                            workEntity.title = data.title ?: ""
                            workEntity.isDesignServices = data.designServices
                            workEntity.num = data.success_order
                            workEntity.price = data.price
                            val entity = SharePosterEntity(
                                data.objectType ?: 3,
                                shareWorkEntity = workEntity,
                            )
                            GsonUtils.toJson(entity)
                        } else {
                            ""
                        }

                        ShareParams.setPosterData(posterData)
                        ShareParams.params["obj_type"] = data.objectType.toString()
                        // For example, someone else's non-poster item adds 9, while the owner's
                        // non-poster item without design services adds 12, its refresh position
                        // and 15.
                        ShareParams.addChannel(if (!hideReport || posterType) -1 else 9, null)
                        ShareParams.addChannel(if (designServices || !showOwner) -1 else 12, null)
                        ShareParams.addChannel(if (posterType) -1 else swipeRefreshPosition, null)
                        ShareParams.addChannel(
                            if (!showOwner || designServices || posterType) -1 else 15,
                            null
                        )

                        // These fields go into ShareParams only for non-poster types.
                        if (!posterType) {
                            ShareParams.put("topping_status", data.top.toString())
                            ShareParams.put("visibility_status", data.view.toString())
                            ShareParams.put("password", data.password)
                        }

                        // With no fragment the params stay set, but no panel is shown, no event is
                        // tracked and no listener is set.
                        fragment?.childFragmentManager?.let {
                            ShareParams.show(it)
                            val trackParams = HashMap<String, Any?>()
                            trackParams["content_id"] = encodedId
                            trackParams["source_page"] = data.sourcePage
                            trackParams["content_type"] = data.objectType.toString()
                            ViewUtils.trackEvent("shareClick", trackParams)

                            // 分享面板操作结果同步给 H5
                            ShareParams.resultListener =
                                { action: String, value: Int, value2: String ->
                                    val stringValue = value.toString()
                                    val script = if (action == "view") {
                                        "javascript:MTJs.postMessage({handler:$handler,data:{type:\"$action\",value:$stringValue,password:${JSONObject.quote(value2)}}});"
                                    } else {
                                        "javascript:MTJs.postMessage({handler:$handler,data:{type:\"$action\",value:$stringValue}});"
                                    }
                                    webView?.loadUrl(script)
                                    Logger2.i(tag, "syncToH5=$script")
                                }
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
        // Returns true even when the bridge is null or the payload is dropped.
        return true
    }
}
