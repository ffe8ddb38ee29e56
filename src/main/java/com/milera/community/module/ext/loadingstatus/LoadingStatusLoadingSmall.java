/*
 * Only selects R.layout.zcool_module_ext_loadingstatus_loading_small; LoadingStatus does the
 * inflating and later binds any of its known views that this layout holds.
 */
package com.milera.community.module.ext.loadingstatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.milera.community.R;

public class LoadingStatusLoadingSmall extends LoadingStatus {

    public LoadingStatusLoadingSmall(Context context, @Nullable LayoutInflater inflater, @Nullable ViewGroup parent) {
        super(context, inflater, parent, R.layout.zcool_module_ext_loadingstatus_loading_small);
    }

}
