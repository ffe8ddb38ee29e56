/*
 * Renders the title row of the near section in the discover list. It binds no item data, and a tap
 * starts NearActivity, the same target as the near-more row. The click path logs and stops if the
 * fragment is null or has no activity; otherwise that activity builds and launches the intent.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedDiscoverData;
import com.milera.community.module.near.NearActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;

import timber.log.Timber;

@Deprecated
public class RenderSelfDiscoverNearTitleViewHolder extends RenderSelfViewHolder<TrustedDiscoverData> {

    /**
     * Defaults to the near title layout; the five-argument constructor takes a different layout
     * id.
     */
    public RenderSelfDiscoverNearTitleViewHolder(Fragment fragment,
                                                 RecyclerViewGroupAdapter adapter,
                                                 LayoutInflater inflater,
                                                 ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_discover_near_title_holder);
    }

    private final LayoutInflater mInflater;

    public RenderSelfDiscoverNearTitleViewHolder(Fragment fragment,
                                                 RecyclerViewGroupAdapter adapter,
                                                 LayoutInflater inflater,
                                                 ViewGroup parent,
                                                 int layout) {
        super(fragment, adapter, inflater, parent, layout);
        mInflater = inflater;
    }

    /**
     * Binds nothing; the title comes entirely from the layout, and the TrustedDiscoverData
     * argument is not read.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData selfViewHolderData, @NonNull TrustedDiscoverData trustedDiscoverData, int position) {
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData selfViewHolderData) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        // The activity is captured once so the null check and the startActivity call act on the
        // same instance.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        activity.startActivity(NearActivity.startIntent(activity));
    }
}
