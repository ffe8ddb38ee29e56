/*
 * Handles taps in the video source chooser. The camera and gallery rows pass the chooser's
 * activity and the protocol's web view to the protocol's capture or album flow, and the cancel row
 * reports no files; the chooser is dismissed afterwards.
 */
package app.video.protocol;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.fragment.ChooserFragment;
import com.renvozo.webview.protocol.video.ChooseVideoProtocol;

public final class ChooseVideoClickListener implements View.OnClickListener {
    public final Activity activity;
    public final ChooserFragment chooserFragment;
    public final ChooseVideoProtocol protocol;

    public ChooseVideoClickListener(ChooseVideoProtocol protocol, Activity activity, ChooserFragment chooserFragment) {
        this.protocol = protocol;
        this.activity = activity;
        this.chooserFragment = chooserFragment;
    }

    @Override
    public final void onClick(View view) {
        ChooseVideoProtocol protocol = this.protocol;
        Activity activity = this.activity;
        ChooserFragment chooserFragment = this.chooserFragment;
        int id = view.getId();
        if (id == R.id.tv_camera) {
            // The cast assumes the chooser was opened from a FragmentActivity; a plain Activity
            // would throw ClassCastException here.
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            CommonWebView webView = protocol.getWebView();
            protocol.openCamera(fragmentActivity, webView);
        } else if (id == R.id.tv_gallery) {
            FragmentActivity fragmentActivity2 = (FragmentActivity) activity;
            CommonWebView webView2 = protocol.getWebView();
            protocol.openAlbum(fragmentActivity2, webView2);
        } else if (id == R.id.tv_cancel) {
            // Cancel sends null as the file list instead of opening any picker.
            protocol.sendTempFiles(null);
        }
        // Runs for every click, including ids that match no branch; the state-loss variant avoids
        // an exception if the activity state was already saved.
        chooserFragment.dismissAllowingStateLoss();
    }
}
