/*
 * Script handler that compresses a local video for the page. In basic mode it answers at once with
 * error 401001. Otherwise it parses the request asynchronously and checks that the source path
 * names an existing file. It then launches the compression block in the web view's view scope, or
 * posts a 404 that carries the parsed params.
 */
package app.video.protocol;

import app.webview.util.ProtocolBlocks;

import android.app.Activity;
import android.net.Uri;

import app.base.util.ViewUtils;
import app.webview.base.ScriptBase;
import app.webview.bridge.CoroutineScopeHolder;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.video.CompressVideoParams;

import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

import java.io.File;

public final class CompressVideoProtocol extends ScriptBase {
    public CompressVideoProtocol(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isValid() {
        // Basic mode returns before any parsing: the 401001 reply goes out and true is returned,
        // while the normal path returns false.
        if (CommonWebView.basicMode) {
            String handlerCode = getHandler();
            postMessage(new WebViewResult(handlerCode, new ProtocolMeta(401001, "Disagree Privacy Policy", null, null, null, 28), null, 4));
            return true;
        }
        getParamsAsync(true, new ModelCallback<CompressVideoParams>(CompressVideoParams.class) {
            @Override
            public void handleModel(CompressVideoParams params) {
                CompressVideoParams model = params;
                CommonWebView webView = CompressVideoProtocol.this.getWebView();
                // If the web view or activity is gone by the time parsing finishes, nothing is
                // posted at all.
                if (webView != null) {
                    Activity activity = CompressVideoProtocol.this.getActivity();
                    if (activity != null) {
                        // An empty src is rejected before the File check; both an empty and a
                        // missing path end in the 404 reply below.
                        if (!(model.getSrc().length() == 0) && new File(model.getSrc()).exists()) {
                            CoroutineScopeHolder viewScope = webView.getViewScope();
                            kotlinx.coroutines.CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                            MainCoroutineDispatcher mainDispatcher = MainDispatcherLoader.dispatcher;
                            CompressVideoProtocol compressVideoProtocol = CompressVideoProtocol.this;
                            // Launched in the web view's view scope with the main dispatcher; the
                            // block from ProtocolBlocks.compressVideo does the work.
                            ViewUtils.launch(viewScope, mainDispatcher, null, ProtocolBlocks.compressVideo(webView, compressVideoProtocol, activity, model), 2, null);
                            return;
                        }
                        ScriptBase scriptBase = CompressVideoProtocol.this;
                        String handlerCode2 = scriptBase.getHandler();
                        scriptBase.postMessage(new WebViewResult(handlerCode2, new ProtocolMeta(404, "file not found.", model, null, null, 24), null, 4));
                    }
                }
            }
        });
        return false;
    }
}
