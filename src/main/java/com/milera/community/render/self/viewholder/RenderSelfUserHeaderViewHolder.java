/*
 * Binds a TrustedUser to a header row showing the avatar thumbnail, the name and a combined city,
 * profession and industry line, and drives a follow button through a follow-status helper. Views
 * are looked up in field initializers, which Java runs after the super constructor has received
 * the layout id. Tapping the row opens that user's profile activity, but only while the holder
 * still has a fragment attached to an activity.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.DraweeView;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.module.ext.followstatus.FollowStatusHelperForTextView;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfUserHeaderViewHolder extends RenderSelfViewHolder<TrustedUser> {

    private ViewGroup mItemAvatar = ViewUtil.findViewById(itemView, R.id.item_avatar);
    /**
     * The drawee is searched inside the avatar container rather than the whole row, so the layout
     * must nest simple_drawee_view under item_avatar.
     */
    private DraweeView mItemAvatarDraweeView = ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);

    private TextView mItemName = ViewUtil.findViewById(itemView, R.id.item_name);

    private TextView mItemSubTitle = ViewUtil.findViewById(itemView, R.id.item_sub_title);

    private TextView mItemActionAddFollow = ViewUtil.findViewById(itemView, R.id.item_action_add_follow);

    public RenderSelfUserHeaderViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter,
                                          LayoutInflater inflater, ViewGroup parent) {
        super(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_user_header_holder);
    }

    @Override
    public void onItemObjectUpdate(@NonNull final SelfViewHolderData wrapper,
                                   @NonNull final TrustedUser item,
                                   int position) {
        DraweeViewHelper.setImageURI(mItemAvatarDraweeView, item.avatarThumb,
                ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        mItemName.setText(item.name);
        mItemSubTitle.setText(item.getStandardCityProfessionIndustryFormatText());
        // A new helper is built on every bind from the user, the follow text view (passed twice)
        // and the fragment, and sync runs at once. No reference to it is kept here.
        new FollowStatusHelperForTextView(item, mItemActionAddFollow, fragment, mItemActionAddFollow).sync();
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData wrapper) {
        // Both guards log and return instead of throwing, so a tap that arrives after the fragment
        // is gone or detached does nothing.
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        // The wrapper's data is cast to TrustedUser, so data of another type would throw
        // ClassCastException here.
        activity.startActivity(ProfileActivity.startIntent(activity, ((TrustedUser) wrapper.getData()).id));
    }
}
