/*
 * Binds a TrustedObjectItem as an article row. The row shows the author's avatar, name and time, a
 * cover, a title followed by its fire span, a label line built from extraMsg, and the liked and
 * comment counts. A tap on the avatar or name opens the author's profile. A tap on the row reports
 * the click to GuessUlikeEventUploader and opens the article detail for objectId. Each bind
 * redraws every view from the given data and reports the bind, and the holder keeps no state
 * beyond its views.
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
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.lang.FireSpanHelper;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.module.ext.GuessUlikeEventUploader;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.NumberUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfObjectItemXArticleViewHolder extends RenderSelfViewHolder<TrustedObjectItem> {

    public RenderSelfObjectItemXArticleViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Uses the default article layout, and the five-argument form accepts another layout that
        // has the same IDs.
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_object_item_x_article_holder);
    }

    public RenderSelfObjectItemXArticleViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutID) {
        super(fragment, adapter, inflater, parent, layoutID);
        // mItemAvatar and mItemName are given their values by their initializers once super
        // returns and before this body runs, so they are set when the listeners are attached.
        ViewUtil.onClick(mItemAvatar, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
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

    private ViewGroup mItemCover = findViewByID(R.id.item_cover);
    private TextView mItemTitle = findViewByID(R.id.item_title);
    private TextView mItemExtraMsg = findViewByID(R.id.item_extra_msg);
    private TextView mItemExtraMsg2 = findViewByID(R.id.item_extra_msg_2);
    private ViewGroup mItemAvatar = findViewByID(R.id.item_avatar);
    private TextView mItemName = findViewByID(R.id.item_name);
    private TextView mItemTime = findViewByID(R.id.item_time);

    /**
     * Each missing fragment, activity, item or data logs and stops the handler. Otherwise the
     * profile for data.auth.id opens.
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

        activity.startActivity(ProfileActivity.startIntent(activity, data.auth.id));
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

        // Reads from the itemObject parameter, not from the field.
        TrustedObjectItem data = (TrustedObjectItem) itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        GuessUlikeEventUploader.HolderGuessUlikeEventWrapper.onHolderClick(this);
        // There is no objectType check, so every object bound here opens as an article.
        activity.startActivity(ArticleDetailActivity.startIntent(activity, data.objectId));
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedObjectItem data, int position) {
        GuessUlikeEventUploader.HolderGuessUlikeEventWrapper.onHolderUpdate(this);

        // Here the image is given to the avatar container itself, not to a child drawee as in the
        // object-item row.
        DraweeViewHelper.setImageURI(mItemAvatar, data.auth.avatarThumb,
                ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        mItemTime.setText(data.updateTime);
        mItemName.setText(data.auth.name);
        DraweeViewHelper.setImageURI(mItemCover, data.coverThumb,
                ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
        mItemTitle.setLinksClickable(false);
        EmotionTextViewUtil.setWithAllFormatText(mItemTitle, data.title);
        // Appended after the formatted title so that it trails it, and a null span adds nothing.
        CharSequence fireSpan = FireSpanHelper.getFireSpan(data.fireSize, mItemTitle);
        if (fireSpan != null) {
            mItemTitle.append(fireSpan);
        }

        mItemExtraMsg.setText("文章 - " + data.extraMsg);
        // Puts both counts on one line. With formatted values A for likedCount and B for
        // commentCount, the text reads "A 推荐 · B 评论".
        mItemExtraMsg2.setText(NumberUtil.formatShort(data.likedCount) + " 推荐 · "
                + NumberUtil.formatShort(data.commentCount) + " 评论");
    }

}
