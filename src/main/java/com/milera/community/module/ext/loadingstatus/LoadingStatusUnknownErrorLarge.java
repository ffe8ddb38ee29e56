package com.milera.community.module.ext.loadingstatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.milera.community.R;

/**
 * Large unknown-error layout for a page whose first load failed for no known reason.
 */
public class LoadingStatusUnknownErrorLarge extends LoadingStatus {

    public LoadingStatusUnknownErrorLarge(Context context, @Nullable LayoutInflater inflater, @Nullable ViewGroup parent) {
        super(context, inflater, parent, R.layout.zcool_module_ext_loadingstatus_unknown_error_large);
    }

}
