/*
 * Binds a message item to a row showing the sender's avatar, name, time, a formatted title and a
 * formatted body. The constructor inflates the row layout through the base class and caches its
 * views. It also wires both the avatar and the name to openProfile. onItemObjectUpdate refills
 * those cached views each time an item is bound. openProfile reads the item back from the base
 * class's itemObject field, so a profile tap acts on whichever item is bound at the moment of the
 * tap.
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
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedMessageItem;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfMessageNoticeItemViewHolder extends RenderSelfViewHolder<TrustedMessageItem> {

    private final LayoutInflater mInflater;
    private final View mItemAvatar;
    private final DraweeView mItemAvatarDraweeView;
    private final TextView mItemTitle;
    private final TextView mItemTime;
    private final TextView mItemContentTitle;
    private final TextView mItemContent;

    public RenderSelfMessageNoticeItemViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_self_messagenotice_item_holder);
        mInflater = inflater;
        mItemAvatar = findViewByID(R.id.item_avatar);
        // The image view sits inside the avatar container, so it is looked up from mItemAvatar
        // instead of from the row root.
        mItemAvatarDraweeView = ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);
        mItemTitle = findViewByID(R.id.item_title);
        mItemTime = findViewByID(R.id.item_time);
        mItemContentTitle = findViewByID(R.id.item_content_title);
        mItemContent = findViewByID(R.id.item_content);

        // Avatar and name taps share the same profile path, and each listener first hands the
        // click to the GrowingIO VdsAgent before acting.
        ViewUtil.onClick(mItemAvatar, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openProfile();
            }
        });
        ViewUtil.onClick(mItemTitle, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openProfile();
            }
        });
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedMessageItem data, int dataIndex) {
        // Every view is overwritten on each bind, so a recycled row never keeps the avatar or text
        // of the item it showed before.
        DraweeViewHelper.setImageURI(mItemAvatarDraweeView, data.auth.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        mItemTitle.setText(data.auth.name);
        mItemTime.setText(data.time);
        // Title and body go through the formatter variant that adds click and long-click link
        // handling, with the row's itemView passed along with each text.
        EmotionTextViewUtil.setWithAllFormatTextWithClickAndLongClickLink(mItemContentTitle, data.title, itemView);
        EmotionTextViewUtil.setWithAllFormatTextWithClickAndLongClickLink(mItemContent, data.content, itemView);
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData itemObject) {
        TrustedMessageItem data = itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
    }

    /**
     * Walks from the bound item to the host activity, logging and returning at the first null
     * link, then opens the sender's profile. A sender id of 0 or below is only logged at verbose
     * level. For example, auth.id = 0 ends quietly, while auth.id = 42 starts ProfileActivity for
     * 42.
     */
    private void openProfile() {
        if (itemObject == null) {
            Timber.e("item object is null");
            return;
        }
        TrustedMessageItem data = itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        if (data.auth.id <= 0) {
            Timber.v("ignore invalid id %s", data.auth.id);
            return;
        }

        activity.startActivity(ProfileActivity.startIntent(activity, data.auth.id));
    }
}
