/*
 * Settles a video-chooser request in one of three ways. If an intent is given, it is started
 * through an ActivityResultFragment. If there is no intent but a URI list, the URIs are packed
 * into one ClipData and reported to the protocol as RESULT_OK. If neither is given, a 403 "not
 * support" result is posted with an empty tempFiles list.
 */
package app.video.protocol

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.protocol.video.ChooseVideoProtocol

/**
 * Implementing Function2 lets an instance be passed wherever a two-argument lambda is expected.
 */
class ChooseVideoIntentCallback(private val protocol: ChooseVideoProtocol,private val activity: FragmentActivity):
    Function2<Intent?, List<Uri?>?, Unit> {
    override fun invoke(intent: Intent?, uris: List<Uri?>?) {
        // The intent is checked first, so a non-null intent causes uris to be ignored.
        if (intent != null) {
            ActivityResultFragment(intent, protocol).scheduleAddWhenResumed(activity)
        } else if (uris != null) {
            val resultIntent = Intent()
            var clipData: ClipData? = null
            // For uris [a, b, c], step 0 creates the ClipData with a, and then b and c are
            // appended, giving three items. For an empty list the loop never runs, clipData stays
            // null and RESULT_OK is still sent.
            for ((i, uri) in uris.withIndex()) {
                if (i == 0) {
                    clipData = ClipData("", arrayOf("video/*"), ClipData.Item(uri))
                } else if (clipData != null) {
                    clipData.addItem(ClipData.Item(uri))
                }
            }
            resultIntent.clipData = clipData
            protocol.onResult(Activity.RESULT_OK, resultIntent)
        } else {
            protocol.postMessage(
                WebViewResult(
                    protocol.handlerCode,
                    ProtocolMeta(403, "not support", protocol.videoChooserParams),
                    mapOf<String, List<Uri?>>("tempFiles" to emptyList())
                )
            )
        }
    }
}
