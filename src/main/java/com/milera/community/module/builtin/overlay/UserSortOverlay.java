/*
 * Adds the given sort items as bold-styled rows in order, marking the one equal to selectedItem as
 * selected; subclasses decide what a click does.
 */
package com.milera.community.module.builtin.overlay;

import android.app.Activity;
import android.view.View;

import com.milera.community.module.builtin.UserSort;

import java.util.List;

public abstract class UserSortOverlay extends BuiltinOverlayBase<UserSort.Item> {

    public UserSortOverlay(Activity activity, View origin, List<UserSort.Item> items, UserSort.Item selectedItem) {
        super(activity, origin);

        final int size = items.size();
        for (int i = 0; i < size; ++i) {
            UserSort.Item item = items.get(i);
            // Dividers go only between rows, and an empty list adds no rows at all.
            boolean needDivider = i != size - 1;
            inflateItem(item, item.name, needDivider, false, item.equals(selectedItem), true);
        }
    }
}
