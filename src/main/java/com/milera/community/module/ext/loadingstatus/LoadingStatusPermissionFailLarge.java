/*
 * Chooses R.layout.zcool_module_ext_loadingstatus_permission_fail_large; if it has
 * item_action_open_permission, the base constructor wires it to open the system permission
 * settings.
 */
package com.milera.community.module.ext.loadingstatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.milera.community.R;

public class LoadingStatusPermissionFailLarge extends LoadingStatus {

    public LoadingStatusPermissionFailLarge(Context context, @Nullable LayoutInflater inflater, @Nullable ViewGroup parent) {
        super(context, inflater, parent, R.layout.zcool_module_ext_loadingstatus_permission_fail_large);
    }

}
