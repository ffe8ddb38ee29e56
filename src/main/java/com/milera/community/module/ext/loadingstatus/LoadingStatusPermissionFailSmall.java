/*
 * Chooses R.layout.zcool_module_ext_loadingstatus_permission_fail_small for LoadingStatus, which
 * binds the permission action and any text views this layout contains.
 */
package com.milera.community.module.ext.loadingstatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.milera.community.R;

public class LoadingStatusPermissionFailSmall extends LoadingStatus {

    public LoadingStatusPermissionFailSmall(Context context, @Nullable LayoutInflater inflater, @Nullable ViewGroup parent) {
        super(context, inflater, parent, R.layout.zcool_module_ext_loadingstatus_permission_fail_small);
    }

}
