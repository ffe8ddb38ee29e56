/*
 * Shows a sign-in prompt row whose button opens the session screen through the fragment's
 * activity. All wiring happens once in the constructor, and binding does nothing because the row
 * carries no data.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.module.session.SessionActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfLifeMyFollowSigninViewHolder extends RenderSelfViewHolder<Object> {

    private View mActionSignin;

    public RenderSelfLifeMyFollowSigninViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup root) {
        super(fragment, adapter, inflater, root, R.layout.zcool_render_self_life_my_follow_signin_holder);

        mActionSignin = findViewByID(R.id.action_signin);
        ViewUtil.onClick(mActionSignin, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The fragment or its activity can be missing when the click arrives, so both are
                // checked before the session screen is started; a missing one is only logged.
                if (fragment == null) {
                    Timber.e("fragment is null");
                    return;
                }
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }
                activity.startActivity(SessionActivity.startIntent(activity));
            }
        });
    }

    /**
     * There is no per-item content to show, so each bind leaves the row unchanged.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemData, @NonNull Object data, int position) {

    }
}
