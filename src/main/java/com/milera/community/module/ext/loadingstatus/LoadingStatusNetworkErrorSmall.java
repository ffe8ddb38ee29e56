package com.milera.community.module.ext.loadingstatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.milera.community.R;

/**
 * Small network-error footer shown under a list whose next page failed to load.
 */
public class LoadingStatusNetworkErrorSmall extends LoadingStatus {

    public LoadingStatusNetworkErrorSmall(Context context, @Nullable LayoutInflater inflater, @Nullable ViewGroup parent) {
        super(context, inflater, parent, R.layout.zcool_module_ext_loadingstatus_network_error_small);
    }

}
