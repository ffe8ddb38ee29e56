/*
 * Queues a file upload requested by a web page. In basic mode it replies at once with a privacy
 * refusal. Otherwise it reads upload parameters asynchronously, checks the file exists and has an
 * extension, moves the path from this view's attachment list to the shared temp-file list, then
 * enqueues the upload and replies with its taskId or an error code.
 */
package app.webview.protocol.upload;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.webview.util.WebViewUtils;

import app.webview.base.ScriptBase;
import app.webview.bridge.MediaCacheHelper;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.exception.ProtocolException;
import com.renvozo.webview.protocol.network.UploadFileParams;

import java.util.ArrayList;

import kotlin.Pair;

public final class CreateUploadTaskProtocol extends ScriptBase {
    public CreateUploadTaskProtocol(@NonNull final Activity activity, @NonNull final CommonWebView commonWebView, @NonNull final Uri protocolUri) {
        super(activity, commonWebView, protocolUri);
    }

    @Override
    public boolean isValid() {
        //合规模式
        if (CommonWebView.basicMode) {
            // In basic mode no parameters are read and nothing is queued, but returning true still
            // marks the request as handled.
            postMessage(new WebViewResult(getHandler(), new ProtocolMeta(401001, "Disagree Privacy Policy")));
            return true;
        }

        getParamsAsync(true, new ModelCallback<UploadFileParams>(UploadFileParams.class) {
            @Override
            public void handleModel(@NonNull UploadFileParams model) {
                CommonWebView commonWebView = getWebView();
                if (commonWebView == null) {
                    return;
                }

                String filePath = model.getFilePath();

                // Each failed check posts its own code along with the model, then returns before
                // any cache change or enqueue.
                if (filePath.isEmpty() || !WebViewUtils.fileExists(filePath)) {
                    postMessage(new WebViewResult(getHandler(), new ProtocolMeta(404, "file not found!"), model));
                    return;
                }

                if (model.getExtension().isEmpty()) {
                    postMessage(new WebViewResult(getHandler(), new ProtocolMeta(422, "extension is empty"), model));
                    return;
                }

                //将webView，filePath从临时文件map中取出
                synchronized (MediaCacheHelper.instance) {
                    // Under the lock on MediaCacheHelper.instance, a path moves only if it was
                    // listed for this view, so the removal and the addition happen as one step.
                    ArrayList<String> tempFiles = MediaCacheHelper.viewAttachments.get(commonWebView);
                    if (tempFiles != null && tempFiles.remove(filePath)) {
                        MediaCacheHelper.tempFiles.add(filePath);
                    }
                }

                try {
                    //文件校验通过以后，去加入上传队列
                    UploadTaskManager.INSTANCE.enqueue(model);

                    // The taskId is read only after enqueue returns, and it is sent back as the
                    // single entry of the result map.
                    String taskId = model.getTaskId();
                    postMessage(new WebViewResult(getHandler(), new ProtocolMeta(0, "", model), kotlin.collections.MapsKt.mapOf(new Pair<>("taskId", taskId))));
                } catch (ProtocolException e) {
                    // A ProtocolException keeps its own code and message, while any other
                    // exception becomes 500 with its toString text.
                    postMessage(new WebViewResult(getHandler(), new ProtocolMeta(e.getCode(), e.getMessage(), model)));
                } catch (Exception e) {
                    postMessage(new WebViewResult(getHandler(), new ProtocolMeta(500, e.toString(), model)));
                }
            }
        });
        return true;
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
