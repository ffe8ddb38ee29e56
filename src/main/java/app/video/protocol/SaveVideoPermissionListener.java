/*
 * Receives the result of the storage permission dialog for saving a video. When the first result
 * is granted it runs the protocol's save with the stored web view and params. Otherwise it shows a
 * denial notice and replies 403 to the page.
 */
package app.video.protocol;

import androidx.fragment.app.FragmentActivity;

import app.webview.permission.WebViewPermissionBean;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.fragment.PermissionDeniedFragment;
import com.renvozo.webview.fragment.RequestPermissionDialogFragment;
import com.renvozo.webview.protocol.video.SaveVideoProtocol;

import java.util.List;

public final class SaveVideoPermissionListener implements RequestPermissionDialogFragment.Callback {
    public final FragmentActivity activity;
    public final SaveVideoProtocol.RequestParams params;
    public final SaveVideoProtocol protocol;
    public final CommonWebView webView;

    public SaveVideoPermissionListener(SaveVideoProtocol protocol, CommonWebView webView, SaveVideoProtocol.RequestParams params, FragmentActivity activity) {
        this.protocol = protocol;
        this.webView = webView;
        this.params = params;
        this.activity = activity;
    }

    @Override
    public void onResult(List<WebViewPermissionBean> permissions, int[] grantResults) {
        // Only the first grant result is read, and 0 is PackageManager.PERMISSION_GRANTED. An
        // empty array, as from an interrupted request, counts as denied.
        if (!(grantResults.length == 0) && grantResults[0] == 0) {
            SaveVideoProtocol protocol = this.protocol;
            SaveVideoProtocol.saveVideo(protocol, this.webView, this.params);
            return;
        }
        // The denial fragment is shown before the 403 reply, which echoes the request params back
        // to the page.
        new PermissionDeniedFragment("android.permission.WRITE_EXTERNAL_STORAGE").show(this.activity.getSupportFragmentManager(), "PermissionDeniedFragment");
        SaveVideoProtocol protocol2 = this.protocol;
        String handlerCode = protocol2.getHandler();
        SaveVideoProtocol.RequestParams requestParams = this.params;
        protocol2.postMessage(new WebViewResult(handlerCode, new ProtocolMeta(403, "permission denied", requestParams, null, null, 24), null, 4));
    }
}
