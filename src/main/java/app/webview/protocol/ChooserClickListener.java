/*
 * Dispatches taps on the chooser dialog's camera, gallery and cancel views to ChooseImageProtocol,
 * then dismisses the dialog.
 */
package app.webview.protocol;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.fragment.ChooserFragment;

/**
 * 拍照 - 从相册选取，点击事件
 */
public final class ChooserClickListener implements View.OnClickListener {
    public final ChooseImageProtocol owner;
    public final Activity activity;
    public final CommonWebView webView;
    public final ChooserFragment chooserFragment;

    public ChooserClickListener(ChooseImageProtocol owner, Activity activity, CommonWebView webView, ChooserFragment chooserFragment) {
        this.owner = owner;
        this.activity = activity;
        this.webView = webView;
        this.chooserFragment = chooserFragment;
    }

    @Override
    public final void onClick(View view) {
        ChooseImageProtocol this_ = this.owner;
        Activity activity = this.activity;
        CommonWebView commonWebView = this.webView;
        DialogFragment chooserFragment = this.chooserFragment;
        // The activity is cast to FragmentActivity for both the camera and gallery paths, so it
        // must be one.
        int id = view.getId();
        if (id == R.id.tv_camera) {
            ChooseImageProtocol.Companion.takeFromCamera(this_, (FragmentActivity) activity, commonWebView);
        } else if (id == R.id.tv_gallery) {
            ChooseImageProtocol.Companion.pickFromAlbum(this_, (FragmentActivity) activity, commonWebView);
        } else if (id == R.id.tv_cancel) {
            // Cancel reports a null result through sendResult instead of starting a picker.
            this_.sendResult(null);
        }
        // Reached for every click, including ids that match no branch, so any tap closes the
        // dialog. State loss is allowed so that dismissal does not fail after the activity has
        // saved its state.
        chooserFragment.dismissAllowingStateLoss();
    }
}
