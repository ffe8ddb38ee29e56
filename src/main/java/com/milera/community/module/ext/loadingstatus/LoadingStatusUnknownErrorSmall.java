/*
 * Status view whose only code picks R.layout.zcool_module_ext_loadingstatus_unknown_error_small;
 * inflation and binding of known views are inherited from LoadingStatus.
 */
package com.milera.community.module.ext.loadingstatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.milera.community.R;

public class LoadingStatusUnknownErrorSmall extends LoadingStatus {

    public LoadingStatusUnknownErrorSmall(Context context, @Nullable LayoutInflater inflater, @Nullable ViewGroup parent) {
        super(context, inflater, parent, R.layout.zcool_module_ext_loadingstatus_unknown_error_small);
    }

}
