/*
 * Message-list row for a like notice. It shows the same avatar, name, time and formatted text as
 * the follower row, and clicks on the avatar or name open the liker's profile through openProfile.
 * A click on the row itself opens the liked object instead, and objectType chooses which detail
 * screen. Each click handler reads the bound item when it fires, not when the listener was set.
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
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfMessageLikedItemViewHolder extends RenderSelfViewHolder<TrustedMessageItem> {

    private final LayoutInflater mInflater;
    private final View mItemAvatar;
    private final DraweeView mItemAvatarDraweeView;
    private final TextView mItemTitle;
    private final TextView mItemTime;
    private final TextView mItemContent;

    public RenderSelfMessageLikedItemViewHolder(Fragment fragment,
                                                RecyclerViewGroupAdapter adapter,
                                                LayoutInflater inflater,
                                                ViewGroup itemGroup) {
        super(fragment, adapter, inflater, itemGroup, R.layout.zcool_render_self_messageliked_item_holder);

        mInflater = inflater;

        mItemAvatar = findViewByID(R.id.item_avatar);
        // The drawee is found inside the avatar container, which is the view that receives avatar
        // clicks.
        mItemAvatarDraweeView = (DraweeView) ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);
        mItemTitle = (TextView) findViewByID(R.id.item_title);
        mItemTime = (TextView) findViewByID(R.id.item_time);
        mItemContent = (TextView) findViewByID(R.id.item_content);

        // These listeners are attached once and look up data only on click, so rebinding the
        // holder needs no new listeners.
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
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedMessageItem value, int payloadFlag) {
        // The avatar thumb is requested at the app's avatar size. The title text goes through
        // EmotionTextViewUtil with itemView passed along.
        DraweeViewHelper.setImageURI(mItemAvatarDraweeView, value.auth.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        mItemTitle.setText(value.auth.name);
        mItemTime.setText(value.time);
        EmotionTextViewUtil.setWithAllFormatTextWithClickAndLongClickLink(mItemContent, value.title, itemView);
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData itemObject) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        // Unlike openProfile, this path takes the item from the parameter rather than the
        // itemObject field.
        TrustedMessageItem value = itemObject.getData();
        if (value == null) {
            Timber.e("data is null");
            return;
        } else if (value.objectType == 3) {
            activity.startActivity(WorkDetailActivity.startIntent(activity, value.objectId));
        } else if (value.objectType == 8) {
            activity.startActivity(ArticleDetailActivity.startIntent(activity, value.objectId));
        } else {
            Timber.e("unknown object type %s", value.objectType);
        }
    }

    private void openProfile() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        // The avatar and name can be tapped before the first bind, while itemObject may still be
        // null.
        if (itemObject == null) {
            Timber.e("item object is null");
            return;
        }
        TrustedMessageItem value = itemObject.getData();
        if (value == null) {
            Timber.e("data is null");
            return;
        }
        // Ids of 0 or below are skipped with a verbose log. Trace: id -1 opens nothing, while id 7
        // opens ProfileActivity for 7.
        if (value.auth.id <= 0) {
            Timber.v("ignore invalid id %s", value.auth.id);
            return;
        }
        activity.startActivity(ProfileActivity.startIntent(activity, value.auth.id));
    }
}
