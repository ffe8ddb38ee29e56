/*
 * Shows one comment in a self-rendered list: author avatar, name, time, like state and count, rich
 * text, and an optional quoted original comment. Each bind rebuilds the click listeners, because
 * they capture the comment being shown. Tapping the like panel changes the comment object and the
 * views at once, then sends the like from a background thread. If that request fails,
 * requestServerAddLikeTo reverts the same object on the UI thread. It redraws the views only if
 * the holder still shows that comment.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.DraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedComment;
import com.milera.community.lang.SessionFilter;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.NumberUtil;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfObjectCommentViewHolder extends RenderSelfViewHolder<TrustedComment> {

    private View mItemUserHeaderPan;
        private View mItemAvatar;
            private DraweeView mItemAvatarDraweeView;
        private TextView mItemName;
        private TextView mItemSubTitle;
        private View mItemLikedFlagPan;
            private ImageView mItemLikedFlag;
            private TextView mItemLikedCount;
    private TextView mItemContent;
    private View mItemCommentOriginalPan;
        private TextView mItemCommentOriginalUsername;
        private TextView mItemCommentOriginalContent;

    public RenderSelfObjectCommentViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter,
                                             LayoutInflater inflater, ViewGroup parent) {
        super(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_object_comment_holder);

        // Header views are looked up from mItemUserHeaderPan, the avatar image from mItemAvatar
        // and the quoted-comment views from mItemCommentOriginalPan; the rest come from the item
        // root.
        mItemUserHeaderPan = findViewByID(R.id.item_user_header_pan);
        mItemAvatar = ViewUtil.findViewById(mItemUserHeaderPan, R.id.item_avatar);
        mItemAvatarDraweeView = ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);
        mItemName = ViewUtil.findViewById(mItemUserHeaderPan, R.id.item_name);
        mItemSubTitle = ViewUtil.findViewById(mItemUserHeaderPan, R.id.item_sub_title);
        mItemLikedFlagPan = ViewUtil.findViewById(mItemUserHeaderPan, R.id.item_liked_flag_pan);
        mItemLikedFlag = ViewUtil.findViewById(mItemUserHeaderPan, R.id.item_liked_flag);
        mItemLikedCount = ViewUtil.findViewById(mItemUserHeaderPan, R.id.item_liked_count);
        mItemContent = findViewByID(R.id.item_comment_content);
        mItemCommentOriginalPan = findViewByID(R.id.item_comment_original_pan);
        mItemCommentOriginalUsername = ViewUtil.findViewById(mItemCommentOriginalPan, R.id.item_comment_original_username);
        mItemCommentOriginalContent = ViewUtil.findViewById(mItemCommentOriginalPan, R.id.item_comment_original_content);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedComment item, int position) {
        // Listeners are set again on every bind because each anonymous class captures this bind's
        // item; a listener kept from an earlier bind would open or like the wrong comment after
        // recycling.
        ViewUtil.onClick(mItemUserHeaderPan, null);
        ViewUtil.onClick(mItemAvatar, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // By the time of a click the fragment may be gone or detached, so each handler
                // logs and drops the click instead of starting an activity.
                if (fragment == null) {
                    Timber.e("fragment is null");
                    return;
                }
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }
                // Opens the profile of the comment's author, using item.auth.id.
                activity.startActivity(ProfileActivity.startIntent(activity, item.auth.id));
            }
        });
        ViewUtil.onClick(mItemName, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (fragment == null) {
                    Timber.e("fragment is null");
                    return;
                }
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }
                activity.startActivity(ProfileActivity.startIntent(activity, item.auth.id));
            }
        });

        DraweeViewHelper.setImageURI(mItemAvatarDraweeView, item.auth.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        mItemName.setText(item.auth.name);
        mItemSubTitle.setText(item.createTimeStr);
        // The selected state of the flag mirrors item.likeTo, so a recycled holder always shows
        // the state of the comment it is bound to now.
        mItemLikedFlag.setSelected(item.likeTo);
        mItemLikedCount.setText(NumberUtil.formatShort(item.likedCount));
        ViewUtil.onClick(mItemLikedFlagPan, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (fragment == null) {
                    Timber.e("fragment is null");
                    return;
                }
                if (fragment.getActivity() == null) {
                    Timber.e("activity is null");
                    return;
                }
                // When SessionFilter.filter reports true the click stops here, before any like
                // state changes.
                if (SessionFilter.filter(fragment)) {
                    return;
                }

                // A comment already liked only gets the "already liked" toast; no request is sent,
                // so one holder can raise the count at most once per comment.
                if (item.likeTo) {
                    ToastUtil.show("您已经赞过了");
                    return;
                }

                if (!NetworkUtil.hasActiveNetwork()) {
                    SimpleToastUtil.showNetworkError();
                    return;
                }

                // The update is optimistic: a count of 9 shows 10 at once, before the server
                // answers; on failure the rollback brings it back to 9.
                item.likeTo = true;
                item.likedCount++;

                mItemLikedFlag.setSelected(item.likeTo);
                mItemLikedCount.setText(NumberUtil.formatShort(item.likedCount));

                requestServerAddLikeTo(item);
            }
        });

        // Passing itemView lets the formatted text's click and long-click links work alongside the
        // row itself.
        EmotionTextViewUtil.setWithAllFormatTextWithClickAndLongClickLink(mItemContent, item.content, itemView, false);

        // Both branches set visibility, because a recycled holder may still show the quoted panel
        // from a comment that had an original.
        if (item.originalComment != null) {
            mItemCommentOriginalPan.setVisibility(View.VISIBLE);
            mItemCommentOriginalUsername.setText(item.originalComment.auth.name);
            EmotionTextViewUtil.setWithAllFormatTextWithClickAndLongClickLink(mItemCommentOriginalContent, item.originalComment.content, itemView, false);
            // This listener is only set when an original exists; when the panel is GONE, a stale
            // listener on the username cannot be tapped.
            ViewUtil.onClick(mItemCommentOriginalUsername, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (fragment == null) {
                        Timber.e("fragment is null");
                        return;
                    }
                    Activity activity = fragment.getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    activity.startActivity(ProfileActivity.startIntent(activity, item.originalComment.auth.id));
                }
            });
        } else {
            mItemCommentOriginalPan.setVisibility(View.GONE);
        }
    }

    /** 请求服务器添加点赞数量 */
    private void requestServerAddLikeTo(@NonNull final TrustedComment data) {
        // blockingGet waits for the response, so the call runs on a background thread. A failure
        // is printed and the like state is undone on the main thread, so a retry works.
        Threads.postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Likes the comment by data.id; any Throwable, including a network error,
                    // falls into the rollback below.
                    ApiManager.getInstance().getApi().addCommentLikeTo(data.id).blockingGet();
                } catch (Throwable e) {
                    e.printStackTrace();
                    Threads.postUi(new Runnable() {
                        @Override
                        public void run() {
                            // The comment object is always reverted, so a later bind of this
                            // comment shows the unliked state and allows another try.
                            data.likeTo = false;
                            data.likedCount--;
                            // The holder may have been recycled onto another item while the
                            // request ran; views are redrawn only if it still shows this same
                            // object.
                            if (itemObject != null && itemObject.getData() == data) {
                                mItemLikedFlag.setSelected(data.likeTo);
                                mItemLikedCount.setText(NumberUtil.formatShort(data.likedCount));
                            }
                            SimpleToastUtil.showNetworkError();
                        }
                    });
                }
            }
        });
    }
}
