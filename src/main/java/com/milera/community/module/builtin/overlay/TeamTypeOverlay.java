/*
 * Adds one bold-styled row per type item, in list order, selecting the item equal to selectedItem;
 * onItemClick comes from subclasses.
 */
package com.milera.community.module.builtin.overlay;

import android.app.Activity;
import android.view.View;

import com.milera.community.module.builtin.TeamType;

import java.util.List;

public abstract class TeamTypeOverlay extends BuiltinOverlayBase<TeamType.Item> {

    public TeamTypeOverlay(Activity activity, View origin, List<TeamType.Item> items, TeamType.Item selectedItem) {
        super(activity, origin);

        final int size = items.size();
        for (int i = 0; i < size; ++i) {
            TeamType.Item item = items.get(i);
            // For a size of 3, indices 0 and 1 get dividers and index 2 does not.
            boolean needDivider = i != size - 1;
            inflateItem(item, item.name, needDivider, false, item.equals(selectedItem), true);
        }
    }
}
