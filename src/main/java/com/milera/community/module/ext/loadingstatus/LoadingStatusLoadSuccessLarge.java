/*
 * Status view bound entirely by LoadingStatus; its one job is to pass
 * R.layout.zcool_module_ext_loadingstatus_load_success_large as the layout to inflate.
 */
package com.milera.community.module.ext.loadingstatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.milera.community.R;

public class LoadingStatusLoadSuccessLarge extends LoadingStatus {

    public LoadingStatusLoadSuccessLarge(Context context, @Nullable LayoutInflater inflater, @Nullable ViewGroup parent) {
        super(context, inflater, parent, R.layout.zcool_module_ext_loadingstatus_load_success_large);
    }

}
