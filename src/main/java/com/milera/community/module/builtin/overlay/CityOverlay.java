/*
 * Offers the managed city categories as a list overlay, with an extra id-0 entry placed first.
 * Tapping a category with no children reports it straight through onCitySelected with a null path
 * and closes the overlay. Tapping one with children opens CityListSelectorDialog on top. Only that
 * dialog's selection then closes this overlay and reports the chosen city together with its path.
 */
package com.milera.community.module.builtin.overlay;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.data.api.entity.trusted.TrustedCityCategory;
import com.milera.community.manager.CityCategoryManager;
import com.milera.community.module.ext.listselector.CityListSelectorDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class CityOverlay extends BuiltinOverlayListBase<TrustedCityCategory> {

    private TrustedCityCategory mSelectedItem;

    public CityOverlay(Activity activity, View origin, TrustedCityCategory selectedItem) {
        super(activity, origin);
        // Stored before the adapter is attached, so isSelected can read it when rows are bound.
        mSelectedItem = selectedItem;
        // Copied into a new list so that inserting the extra entry leaves the manager's own data
        // unchanged.
        List<TrustedCityCategory> items = new ArrayList<>(CityCategoryManager.getInstance().getData());
        TrustedCityCategory allItem = new TrustedCityCategory();
        allItem.id = 0;
        allItem.name = "不限城市";
        items.add(0, allItem);
        setAdapter(new DataAdapter(items));
    }

    @Override
    protected boolean onItemClick(TrustedCityCategory itemObject) {
        if (itemObject.children == null || itemObject.children.isEmpty()) {
            onCitySelected(null, itemObject);
            return true;
        }

        // Opened with the tapped category; this overlay stays open behind it because false is
        // returned below.
        CityListSelectorDialog dialog = new CityListSelectorDialog(getViewDialog().getActivity(), null, itemObject);
        dialog.setOnItemSelectedListener(new CityListSelectorDialog.OnItemSelectedListener() {
            @Override
            public boolean onItemSelected(@Nullable TrustedCityCategory[] path, @NonNull TrustedCityCategory selectedItem) {
                // This overlay is hidden first, and then the path and the chosen city are
                // forwarded to onCitySelected.
                getViewDialog().hide(false);
                onCitySelected(path, selectedItem);
                return true;
            }
        });
        dialog.getViewDialog().show();
        return false;
    }

    @Override
    protected boolean needShowMoreForItem(TrustedCityCategory itemObject, int position) {
        // Uses the same test as onItemClick, so the more-arrow appears exactly on rows whose tap
        // opens the sub-dialog.
        return itemObject.children != null && !itemObject.children.isEmpty();
    }

    @Override
    protected boolean isSelected(TrustedCityCategory itemObject, int position) {
        return itemObject.equals(mSelectedItem);
    }

    @Override
    protected boolean useBoldStyle(TrustedCityCategory itemObject, int position) {
        return true;
    }

    @Override
    protected String getItemName(TrustedCityCategory itemObject, int position) {
        return itemObject.name;
    }

    public abstract void onCitySelected(@Nullable TrustedCityCategory[] path, @NonNull TrustedCityCategory selectedItem);
}
