/*
 * Shows a fixed permission-failure view whose button opens the system permission settings. It
 * binds no data, so onItemObjectUpdate does nothing. The four-argument constructor uses the large
 * permission-fail layout. The five-argument one accepts any layout that contains
 * item_action_open_permission; without that view the click setup at construction would have no
 * target.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.SettingUtil;
import com.milera.inkstone.util.ViewUtil;

public class RenderSelfPermissionFailViewHolder extends RenderSelfViewHolder<Object> {

    private final View mItemActionOpenPermission;

    public RenderSelfPermissionFailViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter,
                                              LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_module_ext_loadingstatus_permission_fail_large);
    }

    public RenderSelfPermissionFailViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter,
                                              LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutResId) {
        super(fragment, adapter, inflater, parent, layoutResId);
        mItemActionOpenPermission = findViewByID(R.id.item_action_open_permission);

        ViewUtil.onClick(mItemActionOpenPermission, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Passes the click to the GrowingIO instrumentation agent first, then opens the
                // settings.
                VdsAgent.onClick(this, v);
                SettingUtil.openSystemPermissionSetting();
            }
        });
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData data, @NonNull Object object, int position) {

    }

}
