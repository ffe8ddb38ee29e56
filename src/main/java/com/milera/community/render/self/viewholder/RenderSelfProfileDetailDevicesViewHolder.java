/*
 * Shows a user's trusted devices as a wrapping row of text chips inside a FlowLayout. The
 * constructor binds mItemDevices through ButterKnife. On each update, onItemObjectUpdate rebuilds
 * the chips from data.devices, inflating one item layout per non-null device. A tap on the holder
 * itself does nothing.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nex3z.flowlayout.FlowLayout;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedDevice;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.util.ViewUtil;

public class RenderSelfProfileDetailDevicesViewHolder extends RenderSelfViewHolder<TrustedUser> {

    @BindView(R.id.item_devices)
    FlowLayout mItemDevices;

    /**
     * Kept from the constructor so the per-device chips are inflated with the same inflater as the
     * holder.
     */
    private final LayoutInflater mInflater;

    public RenderSelfProfileDetailDevicesViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_self_profile_detail_devices_holder);
    }

    public RenderSelfProfileDetailDevicesViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutResId) {
        super(fragment, adapter, inflater, parent, layoutResId);

        mInflater = inflater;
        // Must come after super(), which supplies itemView; mItemDevices is null until this runs.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData holderData, @NonNull TrustedUser data, int viewPosition) {
        // Clearing first keeps updates idempotent: without it, a repeat update would append a
        // second set of chips after the first.
        mItemDevices.removeAllViews();
        // A null list leaves the layout empty. Null entries are skipped, so a list of three
        // devices with one null yields two chips.
        if (data.devices != null) {
            for (TrustedDevice device : data.devices) {
                if (device == null) {
                    continue;
                }
                // With attachToRoot false, the item gets the FlowLayout's layout params but is not
                // attached; addView below attaches it.
                View targetView = mInflater.inflate(R.layout.zcool_render_self_profile_detail_devices_holder_item, mItemDevices, false);
                TextView textView = ViewUtil.findViewById(targetView, R.id.item_text_1);
                textView.setText(device.name);
                mItemDevices.addView(targetView);
            }
        }
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData holderData) {
    }
}
