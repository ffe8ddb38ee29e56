/*
 * Reads the tab type from the bundle this view model receives. tabType stays empty when the bundle
 * is null or lacks the key.
 */
package com.milera.community.ui.search.viewmodel;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.milera.common.mvvm.viewmodel.CommonVM;

public final class SearchFiltrateViewModel extends CommonVM {

    /**
     * Tab type passed in under INTENT_KEY_TAB_TYPE
     */
    public String tabType = "";

    @Override
    public void handleBundle(@Nullable Bundle data) {
        if (data != null) {
            tabType = data.getString("INTENT_KEY_TAB_TYPE","");
        }
    }
}
