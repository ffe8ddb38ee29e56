package com.milera.community.module.ext.loadingstatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.milera.community.R;

/**
 * Small load-success footer (the page loaded; nothing more to say).
 */
public class LoadingStatusLoadSuccessSmall extends LoadingStatus {

    public LoadingStatusLoadSuccessSmall(Context context, @Nullable LayoutInflater inflater, @Nullable ViewGroup parent) {
        super(context, inflater, parent, R.layout.zcool_module_ext_loadingstatus_load_success_small);
    }

}
