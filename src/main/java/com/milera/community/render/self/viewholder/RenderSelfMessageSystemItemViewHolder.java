/*
 * Renders a system message row the same way as the notice row, with avatar and name taps going to
 * the sender's profile through openProfile. A tap on the whole row is routed by the message
 * itself. If the body holds an anchor followed by a "/onlineQue" path, a FeedbackDialog is shown.
 * Otherwise objectType selects a detail or profile screen, which is opened for objectId. Every
 * path reaches its screen through the fragment's current activity and logs and stops when a link
 * in that chain is null.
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
import com.milera.community.module.ext.feedback.FeedbackDialog;
import com.milera.community.module.lifedetail.LifeDetailActivity;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.module.profileteam.ProfileTeamActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfMessageSystemItemViewHolder extends RenderSelfViewHolder<TrustedMessageItem> {

    private final LayoutInflater mInflater;
    private final View mItemAvatar;
    private final DraweeView mItemAvatarDraweeView;
    private final TextView mItemTitle;
    private final TextView mItemTime;
    private final TextView mItemContentTitle;
    private final TextView mItemContent;

    public RenderSelfMessageSystemItemViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_self_messagesystem_item_holder);
        mInflater = inflater;
        mItemAvatar = findViewByID(R.id.item_avatar);
        // The image view is nested in the avatar container, so it is found from mItemAvatar rather
        // than from the row root.
        mItemAvatarDraweeView = ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);
        mItemTitle = findViewByID(R.id.item_title);
        mItemTime = findViewByID(R.id.item_time);
        mItemContentTitle = findViewByID(R.id.item_content_title);
        mItemContent = findViewByID(R.id.item_content);

        // Avatar and name share one profile path, and each listener reports the click to the
        // GrowingIO VdsAgent first.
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
        // All five views are rewritten on every bind, so a recycled row shows no leftovers from
        // its previous item.
        DraweeViewHelper.setImageURI(mItemAvatarDraweeView, data.auth.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        mItemTitle.setText(data.auth.name);
        mItemTime.setText(data.time);
        EmotionTextViewUtil.setWithAllFormatTextWithClickAndLongClickLink(mItemContentTitle, data.title, itemView);
        EmotionTextViewUtil.setWithAllFormatTextWithClickAndLongClickLink(mItemContent, data.content, itemView);
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData itemObject) {
        // Starts from the passed itemObject, which is non-null, so only the data, fragment and
        // activity need guarding here.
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
        //判断是否是客服消息
        try {
            // The second search starts at the first "<a", so "/onlineQue" must come after the
            // anchor start. For example, "See <a href=\"/onlineQue\">" gives 4 for "<a" and a
            // later index for the path, so the dialog opens. A null content throws inside the try,
            // the trace is printed, and control falls through to the objectId routing below.
            if (data.content.indexOf("<a") > 0 && data.content.indexOf("/onlineQue", data.content.indexOf("<a")) > 0) {
                FeedbackDialog feedbackDialog = new FeedbackDialog(activity);
                feedbackDialog.getViewDialog().show();
                // Returning here keeps a detail screen from opening on top of the feedback dialog.
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A positive objectId is required before any screen opens. Then objectType picks the
        // target: 3 opens WorkDetailActivity, 8 ArticleDetailActivity, 1 ProfileActivity, 22
        // ProfileTeamActivity and 20 LifeDetailActivity, and any other type is only logged. For
        // example, type 8 with id 123 opens ArticleDetailActivity for 123, while id 0 is logged as
        // invalid whatever the type.
        if (data.objectId > 0) {
            if (3 == data.objectType) {
                activity.startActivity(WorkDetailActivity.startIntent(activity, data.objectId));
            } else if (8 == data.objectType) {
                activity.startActivity(ArticleDetailActivity.startIntent(activity, data.objectId));
            } else if (1 == data.objectType) {
                activity.startActivity(ProfileActivity.startIntent(activity, data.objectId));
            } else if (22 == data.objectType) {
                activity.startActivity(ProfileTeamActivity.startIntent(activity, data.objectId));
            } else if (20 == data.objectType) {
                activity.startActivity(LifeDetailActivity.startIntent(activity, data.objectId));
            } else {
                Timber.e("unknown object type %s", data.objectType);
            }
        } else {
            Timber.e("invalid object id %s", data.objectId);
        }
    }

    /**
     * Same guard chain as the row tap, but it starts from the holder's itemObject field and opens
     * the sender's profile. A sender id of 0 or below is skipped with a verbose log.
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
