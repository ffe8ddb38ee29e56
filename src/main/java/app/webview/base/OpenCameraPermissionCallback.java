/*
 * Permission-dialog callback that resumes the camera command by calling
 * MTCommandOpenCameraScript.openCamera with the stored script, activity and model.
 */
package app.webview.base;

import android.app.Activity;

import com.renvozo.webview.fragment.RequestPermissionDialogFragment;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;

import java.util.List;

public final class OpenCameraPermissionCallback implements RequestPermissionDialogFragment.Callback {
    public final MTCommandOpenCameraScript script;
    public final Activity activity;
    public final MTCommandOpenCameraScript.Model model;

    public OpenCameraPermissionCallback(MTCommandOpenCameraScript script, Activity activity, MTCommandOpenCameraScript.Model model) {
        this.script = script;
        this.activity = activity;
        this.model = model;
    }

    @Override
    public final void onResult(List list, int[] grantResults) {
        MTCommandOpenCameraScript.openCamera(script, activity, model);
    }
}
