/*
 * Receives the camera permission result for a video recording request. When permission is granted,
 * it builds a VIDEO_CAPTURE intent with quality, duration and optional front-camera extras. It
 * points the intent at a fresh path from MediaCacheHelper, exposed as a URI by WebFileUtils, and
 * passes the intent, path and URI to the callback. When permission is denied, it shows
 * PermissionDeniedFragment and passes three nulls; nothing is launched in either case.
 */
package app.webview.command;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.webview.bridge.MediaCacheHelper;
import app.webview.permission.WebViewPermissionBean;
import app.webview.util.WebFileUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.fragment.PermissionDeniedFragment;
import com.renvozo.webview.fragment.RequestPermissionDialogFragment;
import com.renvozo.webview.protocol.video.ChooseVideoProtocol;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import java.io.File;
import java.util.List;

public final class VideoChooserPermissionCallback implements RequestPermissionDialogFragment.Callback {
    public final FragmentActivity activity;
    public final Function3<Intent, String, Uri, Unit> callback;
    public final ChooseVideoProtocol.VideoChooserParams params;
    public final CommonWebView view;

    @Override
    public void onResult(List<WebViewPermissionBean> permissions, int[] grantResults) {
        // Only grantResults[0] decides, and 0 means PERMISSION_GRANTED; an empty array is treated
        // as a denial.
        if (!(grantResults.length == 0) && grantResults[0] == 0) {
            Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
            // Quality 1 asks for high quality. Camera apps read durationLimit as an int count of
            // seconds, which is why the maximum duration is cast to int.
            intent.putExtra("android.intent.extra.videoQuality", 1);
            intent.putExtra("android.intent.extra.durationLimit", (int) this.params.getMaxDuration());
            // Several vendor-specific front-camera keys are set together; any camera app may
            // ignore them.
            if (this.params.getFrontCamera()) {
                intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true);
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                intent.putExtra("camerafacing", "front");
                intent.putExtra("previous_mode", "front");
            }
            // Unlike the image flow, the raw path string is kept and handed to the callback along
            // with its URI.
            String createVideoPath = MediaCacheHelper.instance.createVideoPath(this.view);
            Uri fileUri = WebFileUtils.getFileUri(this.view, new File(createVideoPath));
            intent.putExtra("output", fileUri);
            // The read and write URI grants let the camera app write to fileUri. setFlags replaces
            // any earlier flags.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            this.callback.invoke(intent, createVideoPath, fileUri);
        } else {
            new PermissionDeniedFragment("android.permission.CAMERA").show(this.activity.getSupportFragmentManager(), "PermissionDeniedFragment");
            // Three nulls signal that no recording intent exists.
            this.callback.invoke(null, null, null);
        }
    }

    @SuppressWarnings("unchecked")
    public VideoChooserPermissionCallback(FragmentActivity activity, Function3<? super Intent, ? super String, ? super Uri, Unit> callback, ChooseVideoProtocol.VideoChooserParams params, CommonWebView view) {
        this.activity = activity;
        this.callback = (Function3<Intent, String, Uri, Unit>) callback;
        this.params = params;
        this.view = view;
    }
}
