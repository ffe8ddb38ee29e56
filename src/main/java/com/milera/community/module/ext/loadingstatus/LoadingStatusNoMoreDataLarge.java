/*
 * Passes R.layout.zcool_module_ext_loadingstatus_no_more_data_large to LoadingStatus, so the
 * no-more-data text and its fallback are bound there if the layout has that id.
 */
package com.milera.community.module.ext.loadingstatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.milera.community.R;

public class LoadingStatusNoMoreDataLarge extends LoadingStatus {

    public LoadingStatusNoMoreDataLarge(Context context, @Nullable LayoutInflater inflater, @Nullable ViewGroup parent) {
        super(context, inflater, parent, R.layout.zcool_module_ext_loadingstatus_no_more_data_large);
    }

}
