/*
 * Loads list responses into the details fragment in the same way as the other list observers. On a
 * successful first page it also reports the response total through the fragment's listener.
 */
package app.mine.listener;

import androidx.lifecycle.Observer;

import com.milera.community.ui.mine.view.MineDetailsFragment;
import com.milera.core.net.WrapListResponse;

public final class MineDetailsTotalObserver implements Observer {
    public final MineDetailsFragment fragment;

    public MineDetailsTotalObserver(MineDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        WrapListResponse it = (WrapListResponse) value;
        this.fragment.hideLoading();
        if (it.isSuccessful()) {
            if (it.isFirstPage()) {
                this.fragment.replaceData(it.getDatas());
                // Later pages are appended without calling the listener, so the reported total
                // comes only from the first page.
                this.fragment.listener.invoke(it.getTotal());
                // Returning here keeps the first page from also being appended on top of the
                // replaced data.
                return;
            }
            this.fragment.addData(it.getDatas());
        }
    }
}
