/*
 * Hides the details fragment's loading state on each list response. Only when the response
 * succeeded are its items put in the list: they replace it for the first page and are appended for
 * any later page.
 */
package app.mine.listener;

import androidx.lifecycle.Observer;

import com.milera.community.ui.mine.view.MineDetailsFragment;
import com.milera.core.net.WrapListResponse;

public final class MineDetailsPagingObserver implements Observer {
    public final MineDetailsFragment fragment;

    public MineDetailsPagingObserver(MineDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        WrapListResponse it = (WrapListResponse) value;
        this.fragment.hideLoading();
        // On failure the list is left untouched, so earlier pages stay visible.
        if (it.isSuccessful()) {
            if (it.isFirstPage()) {
                this.fragment.replaceData(it.getDatas());
            } else {
                this.fragment.addData(it.getDatas());
            }
        }
    }
}
