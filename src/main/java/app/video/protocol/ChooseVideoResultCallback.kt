/*
 * Settles a capture step for the video chooser. A non-null intent takes priority: the URI and path
 * are stored on the protocol and the intent is launched through an ActivityResultFragment. Without
 * an intent, a non-empty cameraPath and then a non-null cameraUri is placed into an Intent's data
 * and reported as RESULT_OK. Otherwise a 403 "not support" result is posted.
 */
package app.video.protocol

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.protocol.video.ChooseVideoProtocol
import java.io.File

 class ChooseVideoResultCallback(private val protocol: ChooseVideoProtocol,private val activity: FragmentActivity):
    Function3<Intent?, String?, Uri?, Unit> {

    override operator fun invoke(intent: Intent?, cameraPath: String?, cameraUri: Uri?) {
        if (intent != null) {
            // Both protocol fields are written before the fragment is scheduled, so they are
            // already set by the time that fragment runs.
            protocol!!.pendingUri = cameraUri
            // An empty path counts as absent, so cameraUri on the protocol keeps its previous
            // value.
            if (!cameraPath.isNullOrEmpty()) {
                protocol!!.cameraUri = Uri.fromFile(File(cameraPath))
            }
            ActivityResultFragment(intent, protocol!!).scheduleAddWhenResumed(activity)
        } else if (!cameraPath.isNullOrEmpty()) {
            val intentResult = Intent()
            intentResult.setData(Uri.fromFile(File(cameraPath)))
            protocol!!.onResult(Activity.RESULT_OK, intentResult)
        } else if (cameraUri != null) {
            val intentResult = Intent()
            intentResult.setData(cameraUri)
            protocol!!.onResult(Activity.RESULT_OK, intentResult)
        }  else {
            protocol!!.postMessage(
                WebViewResult(
                    protocol!!.handlerCode,
                    ProtocolMeta(403, "not support", protocol!!.videoChooserParams),
                    mapOf<String, List<Uri?>>("tempFiles" to emptyList())
                )
            )
        }
    }

}
