/*
 * Continues an image save once the storage permission dialog returns. A grant runs
 * SaveImageProtocol.saveImage with the held params. A denial shows a PermissionDeniedFragment for
 * WRITE_EXTERNAL_STORAGE and posts a 403 "permission denied" reply to the page.
 */
package app.webview.protocol;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.webview.permission.WebViewPermissionBean;

import com.renvozo.webview.fragment.PermissionDeniedFragment;
import com.renvozo.webview.fragment.RequestPermissionDialogFragment;
import com.renvozo.webview.protocol.SaveImageProtocol;

import java.util.List;

public final class SaveImagePermissionCallback implements RequestPermissionDialogFragment.Callback {
    public final SaveImageProtocol protocol;
    public final SaveImageProtocol.RequestParams params;
    public final Activity activity;

    public SaveImagePermissionCallback(SaveImageProtocol protocol, SaveImageProtocol.RequestParams params, Activity activity) {
        this.protocol = protocol;
        this.params = params;
        this.activity = activity;
    }

    @Override
    public void onResult(List<WebViewPermissionBean> permissions, int[] grantResults) {
        // Only the first result is checked; 0 equals PackageManager.PERMISSION_GRANTED. An empty
        // array counts as a denial.
        if ((!(grantResults.length == 0)) && grantResults[0] == 0) {
            SaveImageProtocol.saveImage(protocol, this.params);
            return;
        }
        PermissionDeniedFragment permissionDeniedFragment = new PermissionDeniedFragment("android.permission.WRITE_EXTERNAL_STORAGE");
        // The activity must be a FragmentActivity for this cast to succeed.
        permissionDeniedFragment.show(((FragmentActivity) this.activity).getSupportFragmentManager(), "PermissionDeniedFragment");
        SaveImageProtocol saveImageProtocol = this.protocol;
        String handlerCode = saveImageProtocol.getHandlerCode();
        SaveImageProtocol.RequestParams requestParams = this.params;
        // The request params are echoed in the meta, and mask 4 sends an empty-map response.
        saveImageProtocol.postMessage(new WebViewResult(handlerCode, new Meta(403, "permission denied", requestParams, null, null, 24), null, 4));
    }
}
