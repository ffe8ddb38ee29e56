/*
 * Shows a fixed row whose button opens UsersLikeListActivity from the host activity. The bound
 * data is never read. The host activity is looked up through the fragment at tap time, not when
 * the holder is built.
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
import com.milera.community.module.userslikelist.UsersLikeListActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfMyFollowAddMoreUserViewHolder extends RenderSelfViewHolder<Object> {

    private View mActionAddMoreUser;

    public RenderSelfMyFollowAddMoreUserViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_self_my_follow_add_more_user_holder);
        mActionAddMoreUser = findViewByID(R.id.action_add_more_user);
        ViewUtil.onClick(mActionAddMoreUser, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Fragment.getActivity returns null once the fragment is detached. A missing
                // fragment or activity is logged and the tap is ignored.
                if (fragment == null) {
                    Timber.e("fragment is null");
                    return;
                }
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }
                activity.startActivity(UsersLikeListActivity.startIntent(activity));
            }
        });
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull Object data, int dataIndex) {
    }

}
