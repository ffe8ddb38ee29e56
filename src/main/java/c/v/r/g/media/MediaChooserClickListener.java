/*
 * Routes a tap in the media chooser to the protocol. The camera and gallery buttons start the
 * matching picker with the stored web view and parameters, and cancel reports a result of 0 with
 * no data. The chooser fragment is dismissed after the tap is handled.
 */
package c.v.r.g.media;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.fragment.ChooserFragment;
import com.renvozo.webview.protocol.media.ChooseMediaProtocol;

public final class MediaChooserClickListener implements View.OnClickListener {
    public final Activity activity;

    public final CommonWebView commonWebView;
    public final ChooseMediaProtocol.MediaChooserParams chooserParams;
    public final ChooserFragment chooserFragment;
    public final ChooseMediaProtocol protocol;

    public MediaChooserClickListener(ChooseMediaProtocol chooseMediaProtocol, Activity activity, CommonWebView commonWebView, ChooseMediaProtocol.MediaChooserParams mediaChooserParams, ChooserFragment chooserFragment) {
        this.protocol = chooseMediaProtocol;
        this.activity = activity;
        this.commonWebView = commonWebView;
        this.chooserParams = mediaChooserParams;
        this.chooserFragment = chooserFragment;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_camera) {
            // The activity is cast to FragmentActivity, so a listener built with a plain Activity
            // throws ClassCastException on the first camera or gallery tap.
            this.protocol.launchCameraChooser((FragmentActivity) this.activity, this.commonWebView, this.chooserParams);
        } else if (id == R.id.tv_gallery) {
            this.protocol.launchAlbumChooser((FragmentActivity) this.activity, this.commonWebView, this.chooserParams);
        } else if (id == R.id.tv_cancel) {
            this.protocol.onResult(0, null);
        }
        // The chooser is closed whichever option was picked
        this.chooserFragment.dismissAllowingStateLoss();
    }
}
