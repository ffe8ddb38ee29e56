/*
 * Permission-dialog callback that hands the stored content to ImageSaver.saveToClient.
 */
package app.webview.bridge;

import com.renvozo.webview.fragment.RequestPermissionDialogFragment;

import java.util.List;

import app.webview.base.ImageSaver;

public final class SaveToClientCallback implements RequestPermissionDialogFragment.Callback{
    public final String content;

    public SaveToClientCallback(String content) {
        this.content = content;
    }

    @Override
    public void onResult(List list, int[] grantResults) {
        int flag = CommonWebChromeClient.DEFAULT_FLAG;
        // Runs whatever the grant results are; neither argument is read.
        ImageSaver.saveToClient(content);
    }
}
