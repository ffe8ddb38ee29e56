/*
 * Receives the camera permission result for an image capture request. When permission is granted,
 * it builds an IMAGE_CAPTURE intent aimed at a new jpg path from MediaCacheHelper, turns that path
 * into a URI through WebFileUtils, and passes the intent and URI to the callback. When permission
 * is denied, it shows PermissionDeniedFragment and passes two nulls. Each branch invokes the
 * callback once, and neither branch launches anything itself.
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
import com.renvozo.webview.protocol.ChooseImageParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.io.File;
import java.util.List;

public final class ImageChooserPermissionCallback implements RequestPermissionDialogFragment.Callback {
    public final FragmentActivity activity;
    public final Function2<Intent, Uri, Unit> callback;
    public final ChooseImageParams params;
    public final CommonWebView view;

    @Override
    public void onResult(List<WebViewPermissionBean> permissions, int[] grantResults) {
        // Only the first grant result decides, and 0 is PackageManager.PERMISSION_GRANTED. An
        // empty array, as Android delivers for an interrupted request, takes the denied branch.
        if ((!(grantResults.length == 0)) && grantResults[0] == 0) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            String createImagePath = MediaCacheHelper.instance.createImagePath(this.view, "jpg");
            Uri fileUri = WebFileUtils.getFileUri(this.view, new File(createImagePath));
            // Camera apps read differing front-camera keys, so all of them are set; each one is
            // only a hint that an app may ignore.
            if (this.params.getFrontCamera()) {
                intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true);
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                intent.putExtra("camerafacing", "front");
                intent.putExtra("previous_mode", "front");
            }
            // "output" is MediaStore.EXTRA_OUTPUT, which tells the camera to write the full-size
            // picture to fileUri.
            intent.putExtra("output", fileUri);
            // Read plus write URI grants let the camera app store the picture at fileUri.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            this.callback.invoke(intent, fileUri);
        } else {
            new PermissionDeniedFragment("android.permission.CAMERA").show(this.activity.getSupportFragmentManager(), "PermissionDeniedFragment");
            // A null intent and a null URI tell the caller that no capture will happen.
            this.callback.invoke(null, null);
        }
    }

    @SuppressWarnings("unchecked")
    public ImageChooserPermissionCallback(CommonWebView commonWebView, ChooseImageParams params, Function2<? super Intent, ? super Uri, Unit> function2, FragmentActivity activity) {
        this.view = commonWebView;
        this.params = params;
        this.callback = (Function2<Intent, Uri, Unit>) function2;
        this.activity = activity;
    }
}
