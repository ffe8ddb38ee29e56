/*
 * Binds a recommended work or article card on the home feed and routes its taps.
 * onItemObjectUpdate fills avatar, author, time, cover, title with a fire marker and two info
 * lines from a TrustedObjectItem, and reports each bind to the guess-you-like uploader. A card tap
 * opens work or article detail by objectType, while avatar or name taps open the author's profile
 * through onItemProfileClick, which reads the currently bound itemObject. Navigation needs the
 * fragment and its activity and stops with a log when either is missing.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.lang.FireSpanHelper;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.module.ext.GuessUlikeEventUploader;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.NumberUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfObjectItemHomeRecommendPreviewViewHolder extends RenderSelfViewHolder<TrustedObjectItem> {

    /**
     * All view fields are resolved once, after the super constructor returns with the layout
     * chosen by the constructors below.
     */
    private ViewGroup mItemCover = findViewByID(R.id.item_cover);
    private TextView mItemTitle = findViewByID(R.id.item_title);
    private TextView mItemExtraMsg = findViewByID(R.id.item_extra_msg);
    private TextView mItemExtraMsg2 = findViewByID(R.id.item_extra_msg_2);
    private ViewGroup mItemAvatar = findViewByID(R.id.item_avatar);
    private TextView mItemName = findViewByID(R.id.item_name);
    private TextView mItemTime = findViewByID(R.id.item_time);

    public RenderSelfObjectItemHomeRecommendPreviewViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter,
                                                           LayoutInflater inflater, ViewGroup parent) {
        // Uses the default preview layout; the other constructor lets a caller supply a layout
        // that carries the same view ids.
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_object_item_home_recommend_preview_holder);
    }

    public RenderSelfObjectItemHomeRecommendPreviewViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter,
                                                              LayoutInflater inflater,
                                                              ViewGroup parent, @LayoutRes int layoutResId) {
        super(fragment, adapter, inflater, parent, layoutResId);

        ViewUtil.onClick(mItemAvatar, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Both avatar and name taps report to the analytics agent first and then share the
                // profile handler.
                VdsAgent.onClick(this, v);
                onItemProfileClick();
            }
        });

        ViewUtil.onClick(mItemName, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onItemProfileClick();
            }
        });
    }

    /**
     * Reads itemObject at tap time rather than capturing it, so after the holder is recycled it
     * follows the newly bound item; each missing link from fragment down to data ends the call
     * with an error log.
     */
    private void onItemProfileClick() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        if (itemObject == null) {
            Timber.e("item object is null");
            return;
        }

        TrustedObjectItem data = (TrustedObjectItem) itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        // Opens the profile of data.auth, the same author the avatar and name were bound from.
        activity.startActivity(ProfileActivity.startIntent(activity, data.auth.id));
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData item) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        // The click event is uploaded only after all three guards pass, and before the type check,
        // so a tap on an unknown type is still reported.
        TrustedObjectItem data = (TrustedObjectItem) item.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        // 首页推荐猜你喜欢点击事件上传
        GuessUlikeEventUploader.HolderGuessUlikeEventWrapper.onHolderClick(this);

        // 3: work, 8: article
        if (data.objectType == 3) {
            activity.startActivity(WorkDetailActivity.startIntent(activity, data.objectId));
        } else if (data.objectType == 8) {
            activity.startActivity(ArticleDetailActivity.startIntent(activity, data.objectId));
        } else {
            // Any other objectType leaves the user on the current screen; only the log records it.
            Timber.e("onItemClick fail of error object type %s", data.objectType);
        }
    }

    /**
     * Reports the bind to the guess-you-like uploader on each call, including when a recycled
     * holder is rebound, then writes all seven views so nothing from the prior row remains.
     */
    @Override
    public void onItemObjectUpdate(
            @NonNull SelfViewHolderData item,
            @NonNull TrustedObjectItem data, int position) {
        // 首页推荐猜你喜欢onHolderUpdate事件上传
        GuessUlikeEventUploader.HolderGuessUlikeEventWrapper.onHolderUpdate(this);
        DraweeViewHelper.setImageURI(mItemAvatar, data.auth.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        mItemTime.setText(data.updateTime);
        mItemName.setText(data.auth.name);
        DraweeViewHelper.setImageURI(mItemCover, data.coverThumb, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
        mItemTitle.setLinksClickable(false);
        EmotionTextViewUtil.setWithAllFormatText(mItemTitle, data.title);
        // The fire span is appended after the title is set, since setting text replaces the whole
        // content; a null result means no marker for this fireSize.
        CharSequence fireSpan = FireSpanHelper.getFireSpan(data.fireSize, mItemTitle);
        if (fireSpan != null) {
            mItemTitle.append(fireSpan);
        }
        // Articles get a fixed prefix, e.g. extraMsg "Design" shows as "文章 - Design"; other types
        // show extraMsg unchanged.
        if (data.objectType == 8) {
            mItemExtraMsg.setText("文章" + " - " + data.extraMsg);
        } else {
            mItemExtraMsg.setText(data.extraMsg);
        }
        // Shows both counts in short form separated by a middle dot, as "<likes> 推荐 · <comments>
        // 评论".
        mItemExtraMsg2.setText(NumberUtil.formatShort(data.likedCount) + " 推荐" + " · " + NumberUtil.formatShort(data.commentCount) + " 评论");
    }
}
