/*
 * AIDL stub for selected categories per group; it converts between the int arrays used over Binder
 * and the lists used by CategorySelectorServiceProvider with IntHelper.
 */
package com.milera.community.service;

import com.milera.community.lang.IntHelper;

public class CategorySelectorService extends ICategorySelectorService.Stub {

    CategorySelectorService() {
    }

    @Override
    public void setSelectedCategories(int groupId, int[] categoryArray) {
        CategorySelectorServiceProvider.getInstance().setSelectedCategories(groupId, IntHelper.toList(categoryArray));
    }

    @Override
    public int[] getSelectedCategories(int groupId) {
        return IntHelper.toArray(CategorySelectorServiceProvider.getInstance().getSelectedCategories(groupId));
    }
}
