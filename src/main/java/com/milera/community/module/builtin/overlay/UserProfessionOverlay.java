/*
 * Fills the anchored overlay with one bold-styled row per profession category, in the given order,
 * and selects the entry that equals selectedItem; the click result comes from subclasses through
 * onItemClick.
 */
package com.milera.community.module.builtin.overlay;

import android.app.Activity;
import android.view.View;

import com.milera.community.data.api.entity.trusted.TrustedProfessionCategory;

import java.util.List;

public abstract class UserProfessionOverlay extends BuiltinOverlayBase<TrustedProfessionCategory> {

    public UserProfessionOverlay(Activity activity, View origin, List<TrustedProfessionCategory> topCategories, TrustedProfessionCategory selectedItem) {
        super(activity, origin);

        final int size = topCategories.size();
        for (int i = 0; i < size; ++i) {
            TrustedProfessionCategory item = topCategories.get(i);
            // Only the final row leaves out its divider, so no line trails the list.
            boolean needDivider = i != size - 1;
            inflateItem(item, item.name, needDivider, false, item.equals(selectedItem), true);
        }
    }
}
