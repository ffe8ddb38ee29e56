/*
 * Renders a team message row with the sender's avatar, name, time and a formatted body, and opens
 * a team profile when the row itself is tapped. The avatar and name have no tap handlers of their
 * own. The body is formatted without click-link handling, so the row tap is the only navigation.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.DraweeView;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedMessageItem;
import com.milera.community.module.profileteam.ProfileTeamActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfMessageTeamItemViewHolder extends RenderSelfViewHolder<TrustedMessageItem> {

    private final LayoutInflater mInflater;
    private final View mItemAvatar;
    private final DraweeView mItemAvatarDraweeView;
    private final TextView mItemTitle;
    private final TextView mItemTime;
    private final TextView mItemContent;

    public RenderSelfMessageTeamItemViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_self_messageteam_item_holder);
        mInflater = inflater;
        mItemAvatar = findViewByID(R.id.item_avatar);
        // The image view is nested in the avatar container, so it is looked up from mItemAvatar.
        mItemAvatarDraweeView = ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);
        mItemTitle = findViewByID(R.id.item_title);
        mItemTime = findViewByID(R.id.item_time);
        mItemContent = findViewByID(R.id.item_content);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedMessageItem data, int dataIndex) {
        DraweeViewHelper.setImageURI(mItemAvatarDraweeView, data.auth.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        mItemTitle.setText(data.auth.name);
        mItemTime.setText(data.time);
        // Link clicking is switched off on the body, and the plain formatter variant is used
        // instead of the click-and-long-click one.
        mItemContent.setLinksClickable(false);
        EmotionTextViewUtil.setWithAllFormatText(mItemContent, data.content);
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData itemObject) {
        // Host fragment and activity are checked before the data. Any null is logged and the tap
        // is dropped.
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        TrustedMessageItem data = itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }
        // Only type 22 with a positive id opens ProfileTeamActivity. For example, type 22 with id
        // 7 opens team 7, while any other type, or id 0, ends with no log at all.
        if (data.objectType == 22 && data.objectId > 0) {
            activity.startActivity(ProfileTeamActivity.startIntent(activity, data.objectId));
        }
    }
}
