/*
 * Turns the given recommend types into bold-styled rows in list order, with the one equal to
 * selectedItem shown as selected; subclasses supply onItemClick.
 */
package com.milera.community.module.builtin.overlay;

import android.app.Activity;
import android.view.View;

import com.milera.community.data.api.entity.trusted.TrustedRecommendType;

import java.util.List;

public abstract class UserTypeOverlay extends BuiltinOverlayBase<TrustedRecommendType> {

    public UserTypeOverlay(Activity activity, View origin, List<TrustedRecommendType> items, TrustedRecommendType selectedItem) {
        super(activity, origin);

        final int size = items.size();
        for (int i = 0; i < size; ++i) {
            TrustedRecommendType item = items.get(i);
            // The last index gets no divider; with a single item no divider is added.
            boolean needDivider = i != size - 1;
            inflateItem(item, item.name, needDivider, false, item.equals(selectedItem), true);
        }
    }
}
