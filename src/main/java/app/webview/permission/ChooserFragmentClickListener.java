/*
 * Click listener for ChooserFragment that flags the fragment as clicked, then forwards the View to
 * the fragment's own clickListener when one is set.
 */
package app.webview.permission;

import android.view.View;

import com.renvozo.webview.fragment.ChooserFragment;

public final class ChooserFragmentClickListener implements View.OnClickListener {
    public final ChooserFragment fragment;

    public ChooserFragmentClickListener(ChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        ChooserFragment fragment = this.fragment;
        // The flag is set before forwarding, so the forwarded listener already sees clicked as
        // true.
        fragment.clicked = true;
        View.OnClickListener clickListener = fragment.clickListener;
        if (clickListener != null) {
            clickListener.onClick(it);
        }
    }
}
