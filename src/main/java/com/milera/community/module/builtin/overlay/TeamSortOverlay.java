/*
 * Shows the given sort items as bold-styled rows in list order and marks the one equal to
 * selectedItem as selected; the click is left to subclasses.
 */
package com.milera.community.module.builtin.overlay;

import android.app.Activity;
import android.view.View;

import com.milera.community.module.builtin.TeamSort;

import java.util.List;

public abstract class TeamSortOverlay extends BuiltinOverlayBase<TeamSort.Item> {

    public TeamSortOverlay(Activity activity, View origin, List<TeamSort.Item> items, TeamSort.Item selectedItem) {
        super(activity, origin);

        final int size = items.size();
        for (int i = 0; i < size; ++i) {
            TeamSort.Item item = items.get(i);
            // There is no divider after the last row, so e.g. three items give two dividers.
            boolean needDivider = i != size - 1;
            inflateItem(item, item.name, needDivider, false, item.equals(selectedItem), true);
        }
    }
}
