/*
 * Selects R.layout.zcool_module_ext_loadingstatus_tiny_empty; LoadingStatus inflates it and fills
 * the empty-data views with defaults when they are present.
 */
package com.milera.community.module.ext.loadingstatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.milera.community.R;

public class LoadingStatusTinyEmpty extends LoadingStatus {

    public LoadingStatusTinyEmpty(Context context, @Nullable LayoutInflater inflater, @Nullable ViewGroup parent) {
        super(context, inflater, parent, R.layout.zcool_module_ext_loadingstatus_tiny_empty);
    }

}
