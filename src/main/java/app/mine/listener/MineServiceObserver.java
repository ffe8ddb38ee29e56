/*
 * Copies a service list into the fragment's items and refreshes the whole adapter. Each item is
 * first stamped with the item count and with whether the page is in mode 1.
 */
package app.mine.listener;

import androidx.lifecycle.Observer;

import com.milera.community.ui.mine.bean.MineServiceEntity;
import com.milera.community.ui.mine.bean.MineServiceItemEntity;
import com.milera.community.ui.mine.view.MineFragment;

public final class MineServiceObserver implements Observer {
    public final MineFragment fragment;

    public MineServiceObserver(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        MineServiceEntity it = (MineServiceEntity) value;
        // For a list of four items, each item gets setSize(4).
        int size = it.getItems().size();
        for (MineServiceItemEntity item : it.getItems()) {
            item.setSize(size);
            item.setSelf(this.fragment.pageMode == 1);
        }
        // Clearing before addAll means the items reflect only the latest response, with no
        // duplicates from earlier ones.
        this.fragment.items.clear();
        this.fragment.items.addAll(it.getItems());
        // The backing list is always replaced, and the adapter is notified whatever verifyStatus
        // is.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
