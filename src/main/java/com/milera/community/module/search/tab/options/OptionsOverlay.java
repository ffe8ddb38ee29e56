/*
 * Abstract popup that lists the given search option items under an anchor view. For each item it
 * passes whether that item equals the current selection, and subclasses supply the click handling.
 */
package com.milera.community.module.search.tab.options;

import android.app.Activity;
import android.view.View;

import com.milera.community.module.builtin.overlay.BuiltinOverlayBase;
import com.milera.community.module.search.SearchOptions;

import java.util.List;

public abstract class OptionsOverlay extends BuiltinOverlayBase<SearchOptions.Item> {

    public OptionsOverlay(Activity activity, View anchor, List<SearchOptions.Item> itemList, SearchOptions.Item selectedItem) {
        super(activity, anchor);

        final int count = itemList.size();
        for (int i = 0; i < count; ++i) {
            final SearchOptions.Item item = itemList.get(i);
            // A divider follows every item except the last: with 3 items, indexes 0 and 1 get one.
            final boolean showDivider = i != (count - 1);
            inflateItem(item, item.name, showDivider, false, item.equals(selectedItem), true);
        }
    }
}
