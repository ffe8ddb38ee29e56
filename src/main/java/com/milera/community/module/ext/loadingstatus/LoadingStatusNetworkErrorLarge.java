/*
 * Status view whose sole difference from LoadingStatus is the layout
 * R.layout.zcool_module_ext_loadingstatus_network_error_large; lookup and binding come from the
 * base class.
 */
package com.milera.community.module.ext.loadingstatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.milera.community.R;

public class LoadingStatusNetworkErrorLarge extends LoadingStatus {

    public LoadingStatusNetworkErrorLarge(Context context, @Nullable LayoutInflater inflater, @Nullable ViewGroup parent) {
        super(context, inflater, parent, R.layout.zcool_module_ext_loadingstatus_network_error_large);
    }

}
