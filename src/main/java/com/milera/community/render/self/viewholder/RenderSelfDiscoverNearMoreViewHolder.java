/*
 * Renders a fixed "more" row in the near section of the discover list; tapping it starts
 * NearActivity. Nothing is bound from the item data. The click only needs the hosting fragment to
 * still be attached to an activity, and it checks this before building the intent with
 * NearActivity.startIntent.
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
public class RenderSelfDiscoverNearMoreViewHolder extends RenderSelfViewHolder<TrustedDiscoverData> {

    /**
     * Defaults to the near-more layout; the five-argument constructor accepts any other layout
     * resource.
     */
    public RenderSelfDiscoverNearMoreViewHolder(Fragment fragment,
                                                RecyclerViewGroupAdapter adapter,
                                                LayoutInflater inflater,
                                                ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_discover_near_more_holder);
    }

    private final LayoutInflater mInflater;

    public RenderSelfDiscoverNearMoreViewHolder(Fragment fragment,
                                                RecyclerViewGroupAdapter adapter,
                                                LayoutInflater inflater,
                                                ViewGroup parent,
                                                int layout) {
        super(fragment, adapter, inflater, parent, layout);
        mInflater = inflater;
    }

    /**
     * Binds nothing: the row content is fixed by the layout, and the item's data is not read even
     * on click.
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

        // getActivity() returns null while the fragment is detached, so the activity is read once
        // and checked before it serves as both the intent's context and the launcher.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        activity.startActivity(NearActivity.startIntent(activity));
    }
}
