/*
 * Applies a wrapped response to MineCompositionTypeFragment. It acts only when the response
 * succeeded and carries non-null data, storing that number as the selected position before asking
 * the fragment to refresh the selected type. Any other response leaves the fragment unchanged.
 */
package app.mine.listener;

import androidx.lifecycle.Observer;

import com.milera.community.ui.mine.view.MineCompositionTypeFragment;
import com.milera.core.net.WrapResponse;

public final class CompositionTypeValueObserver implements Observer {

    public final MineCompositionTypeFragment fragment;

    public CompositionTypeValueObserver(MineCompositionTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        MineCompositionTypeFragment fragment = this.fragment;
        WrapResponse response = (WrapResponse)o;
        int defaultType = MineCompositionTypeFragment.DEFAULT_TYPE;
        if(response.isSuccessful() && response.getData() != null) {
            Object data = response.getData();
            // intValue truncates whatever Number arrives, so a Long 2 becomes position 2. A
            // non-numeric payload throws ClassCastException.
            fragment.setSelectedPosition(((Number)data).intValue());
            fragment.refreshSelectedType();
        }
    }
}
