/*
 * Reacts to results of an action on a service item. A true Boolean removes the item at the
 * fragment's selectedPosition and redraws the list; a String is shown as a toast and resets
 * selectedPosition to 0.
 */
package app.mine.listener;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;
import com.milera.community.ui.mine.view.MineServiceFragment;

public final class MineServiceEventObserver implements Observer {
    public final MineServiceFragment fragment;

    public MineServiceEventObserver(MineServiceFragment mineServiceFragment) {
        this.fragment = mineServiceFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        if (value instanceof Boolean) {
            if (((Boolean) value).booleanValue()) {
                // The bounds check means a stale selectedPosition removes nothing, but
                // notifyDataSetChanged still runs. A false value is ignored entirely.
                if (this.fragment.selectedPosition < this.fragment.items.size()) {
                    this.fragment.items.remove(this.fragment.selectedPosition);
                }
                this.fragment.adapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        if (value instanceof String) {
            ToastUtil.showToast((String) value);
            this.fragment.selectedPosition = 0;
        }
    }
}
