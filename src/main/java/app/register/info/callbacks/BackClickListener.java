/*
 * Steps a city picker back one level. After a one-second double-click guard, it restores the list
 * saved under the fragment's current stack index, refreshes the adapter and page data, removes
 * that entry and decrements the index. The return button stays visible while saved levels remain
 * and is hidden otherwise.
 */
package app.register.info.callbacks;

import android.view.View;
import android.widget.ImageView;

import app.outline.StringFormatter;
import app.base.util.ViewUtils;

import com.milera.common.R;
import com.milera.community.ui.registerinfo.bean.CityEntity;
import com.milera.community.ui.registerinfo.view.ChoosingWorkFragment;

import java.util.ArrayList;
import java.util.Map;

public final class BackClickListener implements android.view.View.OnClickListener {
    public final android.view.View view;
    public final ChoosingWorkFragment fragment;

    public BackClickListener(final android.view.View view, final int n, final ChoosingWorkFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final android.view.View view) {
        final int common_tag_id_view_clicked_current_time = R.id.common_tag_id_view_clicked_current_time;
        final Object tag = this.view.getTag(common_tag_id_view_clicked_current_time);
        // A click within 1000 ms of the last recorded one is dropped; for example, a tag of 5000
        // and a current time of 5800 give 800, so the method returns.
        if (tag instanceof Long && System.currentTimeMillis() - (long)tag < 1000L) {
            return;
        }
        StringFormatter.setClickTime(this.view, common_tag_id_view_clicked_current_time, view, "it");
        final Map cityStack = this.fragment.cityStack;
        if (cityStack != null && !cityStack.isEmpty()) {
            this.fragment.items.clear();
            // The map is keyed by level index; items are cleared before this lookup, so a missing
            // entry returns with the list left empty.
            final ArrayList<CityEntity> list = this.fragment.cityStack.get(this.fragment.stackIndex);
            if (list == null) {
                return;
            }
            this.fragment.items.addAll(list);
            this.fragment.adapter.notifyDataSetChanged();
            this.fragment.setPageData(list);
            // Removes by boxed key so this index's entry goes, and the next back click reads the
            // level below it.
            this.fragment.cityStack.remove(Integer.valueOf(this.fragment.stackIndex));
            this.fragment.stackIndex--;
            if (!this.fragment.cityStack.isEmpty()) {
                final ImageView imageView = (ImageView) this.fragment.requireView().findViewById(com.milera.community.R.id.mIvReturn);
                ViewUtils.visible(imageView);
                return;
            }
        }
        // Reached when the stack was null or empty at the start, or became empty after this pop.
        final ImageView imageView = (ImageView) this.fragment.requireView().findViewById(com.milera.community.R.id.mIvReturn);
        ViewUtils.gone(imageView);
    }
}
