/*
 * Status view that only hands R.layout.zcool_module_ext_loadingstatus_server_error_large to
 * LoadingStatus; all lookup and binding of its views happen in the base class.
 */
package com.milera.community.module.ext.loadingstatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.milera.community.R;

public class LoadingStatusServerErrorLarge extends LoadingStatus {

    public LoadingStatusServerErrorLarge(Context context, @Nullable LayoutInflater inflater, @Nullable ViewGroup parent) {
        super(context, inflater, parent, R.layout.zcool_module_ext_loadingstatus_server_error_large);
    }

}
