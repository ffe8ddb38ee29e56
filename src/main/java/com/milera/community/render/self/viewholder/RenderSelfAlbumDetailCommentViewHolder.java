/*
 * Renders one album comment. It shows the author's avatar, name and time, plus the comment content
 * with emotion and link formatting. When the comment is a reply, it also shows a panel with the
 * quoted comment. Tapping the author header, or the quoted author's name, opens that user's
 * profile through the hosting fragment's activity. Views are located in field initializers rather
 * than through ButterKnife.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedComment2;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfAlbumDetailCommentViewHolder extends RenderSelfViewHolder<TrustedComment2> {

    /**
     * Field initializers run right after the super constructor returns, in declaration order. The
     * header and original-comment panels must therefore be declared before the fields that search
     * inside them.
     */
    private View mItemUserHeaderPan = findViewByID(R.id.item_user_header_pan);
    private View mItemAvatar = ViewUtil.findViewById(mItemUserHeaderPan, R.id.item_avatar);
    private TextView mItemName = ViewUtil.findViewById(mItemUserHeaderPan, R.id.item_name);
    private TextView mItemSubTitle = ViewUtil.findViewById(mItemUserHeaderPan, R.id.item_sub_title);
    private TextView mItemContent = findViewByID(R.id.item_comment_content);

    private View mItemCommentOriginalPan = findViewByID(R.id.item_comment_original_pan);
    private TextView mItemCommentOriginalUsername = ViewUtil.findViewById(mItemCommentOriginalPan, R.id.item_comment_original_username);
    private TextView mItemCommentOriginalContent = ViewUtil.findViewById(mItemCommentOriginalPan, R.id.item_comment_original_content);

    public RenderSelfAlbumDetailCommentViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_album_detail_comment_holder);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData viewData, @NonNull final TrustedComment2 item, int index) {
        // The listener is set again on every bind so that it reads the current item's authId. This
        // keeps the previous comment's author from opening when the holder is recycled.
        ViewUtil.onClick(mItemUserHeaderPan, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The fragment or its activity may be gone by the time of the tap, so the tap is
                // logged and ignored instead of starting anything.
                if (null == fragment) {
                    Timber.e("fragment is null");
                    return;
                }

                Activity activity = fragment.getActivity();
                if (null == activity) {
                    Timber.e("activity is null");
                    return;
                }

                activity.startActivity(ProfileActivity.startIntent(activity, item.authId));
            }
        });
        DraweeViewHelper.setImageURI(mItemAvatar, item.authAvatar, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        mItemName.setText(item.authName);
        mItemSubTitle.setText(item.timeComment);
        // itemView is passed along with the content, so the link formatting can coordinate clicks
        // and long presses with the whole row.
        EmotionTextViewUtil.setWithAllFormatTextWithClickAndLongClickLink(mItemContent, item.content, this.itemView);

        // Without a reply, the quoted panel is hidden with GONE so it takes no space. It is shown
        // again explicitly when the next comment has a reply, because a recycled holder keeps its
        // last visibility.
        if (null != item.reply) {
            mItemCommentOriginalPan.setVisibility(View.VISIBLE);
            mItemCommentOriginalUsername.setText(item.reply.authName);
            EmotionTextViewUtil.setWithAllFormatTextWithClickAndLongClickLink(mItemCommentOriginalContent, item.reply.content, this.itemView);
            ViewUtil.onClick(mItemCommentOriginalUsername, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (null == fragment) {
                        Timber.e("fragment is null");
                        return;
                    }

                    Activity activity = fragment.getActivity();
                    if (null == activity) {
                        Timber.e("activity is null");
                        return;
                    }

                    // Reads item.reply at tap time from the captured item. This branch is only
                    // wired when reply was non-null during the bind.
                    activity.startActivity(ProfileActivity.startIntent(activity, item.reply.authId));
                }
            });
        } else {
            mItemCommentOriginalPan.setVisibility(View.GONE);
        }
    }
}
