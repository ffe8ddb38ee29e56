/*
 * Shows one user inside the horizontal user list: a large-size avatar thumbnail and the name.
 * Tapping opens that user's profile, and the tap is dropped with an error log when the fragment or
 * its activity is missing.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;

import timber.log.Timber;

public class RenderSelfUserListHeaderItemViewHolder extends RenderSelfViewHolder<TrustedUser> {

    // 头像
    private ViewGroup mItemAvatar = findViewByID(R.id.item_avatar);
    // 昵称
    private TextView mItemName = findViewByID(R.id.item_name);

    public RenderSelfUserListHeaderItemViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter,
                                         LayoutInflater inflater, ViewGroup parent) {
        super(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_user_list_header_item_holder);
    }

    @Override
    public void onItemObjectUpdate(@NonNull final SelfViewHolderData wrapper,
                                   @NonNull final TrustedUser item,
                                   int position) {
        // Unlike the single user header, the image URI goes straight to the avatar view found by
        // id rather than to a nested drawee. It uses the large avatar width and height.
        DraweeViewHelper.setImageURI(mItemAvatar, item.avatarThumb,
                ImageSize.AVATAR_LARGE_WIDTH, ImageSize.AVATAR_LARGE_HEIGHT);
        mItemName.setText(item.name);
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData wrapper) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        // getActivity returns null once the fragment is detached, so the profile intent is only
        // started while an activity exists.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        // The user id is read from the wrapper passed to the click and cast to TrustedUser.
        activity.startActivity(ProfileActivity.startIntent(activity, ((TrustedUser) wrapper.getData()).id));
    }

}
