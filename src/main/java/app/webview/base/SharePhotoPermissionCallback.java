/*
 * Permission-dialog callback that continues the photo-share command by passing the stored model to
 * the script's handleShareModel.
 */
package app.webview.base;

import com.renvozo.webview.fragment.RequestPermissionDialogFragment;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;

import java.util.List;

public final class SharePhotoPermissionCallback implements RequestPermissionDialogFragment.Callback {
    public final MTCommandSharePhotoScript script;
    public final MTCommandSharePhotoScript.Model model;

    public SharePhotoPermissionCallback(MTCommandSharePhotoScript script, MTCommandSharePhotoScript.Model model) {
        this.script = script;
        this.model = model;
    }

    @Override
    public final void onResult(List list, int[] grantResults) {
        script.handleShareModel(model);
    }
}
