/*
 * Lists the given top categories as rows of the anchored overlay, in list order, bolding and
 * selecting the one equal to selectedItem; subclasses handle the click.
 */
package com.milera.community.module.builtin.overlay;

import android.app.Activity;
import android.view.View;

import com.milera.community.data.api.entity.trusted.TrustedTopCategory;

import java.util.List;

public abstract class TeamCategoryOverlay extends BuiltinOverlayBase<TrustedTopCategory> {

    public TeamCategoryOverlay(Activity activity, View origin, List<TrustedTopCategory> topCategories, TrustedTopCategory selectedItem) {
        super(activity, origin);

        final int size = topCategories.size();
        for (int i = 0; i < size; ++i) {
            TrustedTopCategory item = topCategories.get(i);
            // Every row except the last gets a divider below it.
            boolean needDivider = i != size - 1;
            inflateItem(item, item.name, needDivider, false, item.equals(selectedItem), true);
        }
    }
}
