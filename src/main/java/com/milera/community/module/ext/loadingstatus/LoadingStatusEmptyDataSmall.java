/*
 * Picks R.layout.zcool_module_ext_loadingstatus_empty_data_small for LoadingStatus; inflation,
 * view lookup and text binding with their defaults all happen in the base class.
 */
package com.milera.community.module.ext.loadingstatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.milera.community.R;

public class LoadingStatusEmptyDataSmall extends LoadingStatus {

    public LoadingStatusEmptyDataSmall(Context context, @Nullable LayoutInflater inflater, @Nullable ViewGroup parent) {
        super(context, inflater, parent, R.layout.zcool_module_ext_loadingstatus_empty_data_small);
    }

}
