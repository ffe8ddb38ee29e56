/*
 * Stores and reads the selected category ids for a target type through a named binder service,
 * converting with IntHelper.toArray and IntHelper.toList. Errors are printed, and reads fall back
 * to an empty list.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.milera.community.lang.IntHelper;
import com.milera.community.service.ICategorySelectorService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CategorySelectorManager {

    private static final Singleton<CategorySelectorManager> sInstance = new Singleton<CategorySelectorManager>() {

        @Override
        protected CategorySelectorManager create() {
            return new CategorySelectorManager();
        }
    };

    public static CategorySelectorManager getInstance() {
        return sInstance.get();
    }

    private CategorySelectorManager() {
        Timber.v("init");
    }

    public void setSelectedCategories(Integer targetType, List<Integer> selectedCategories) {
        try {
            // Conversion happens inside the try, so an exception from IntHelper is swallowed like
            // a binder failure and nothing is stored.
            getService().setSelectedCategories(targetType, IntHelper.toArray(selectedCategories));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @NonNull
    public List<Integer> getSelectedCategories(Integer targetType) {
        List<Integer> intList = null;
        try {
            intList =  IntHelper.toList(getService().getSelectedCategories(targetType));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // A null from the conversion or any failure gives a new empty list, keeping the @NonNull
        // contract.
        if(intList == null) {
            intList = new ArrayList<>();
        }
        return intList;
    }

    /**
     * Fetched anew on every call. With no binder, asInterface yields null and the caller's catch
     * absorbs the failure.
     */
    private ICategorySelectorService getService() throws RemoteException {
        return ICategorySelectorService.Stub.asInterface(
                ServiceManager.getInstance().fetchService("zcool_community_category_selector"));
    }

}
