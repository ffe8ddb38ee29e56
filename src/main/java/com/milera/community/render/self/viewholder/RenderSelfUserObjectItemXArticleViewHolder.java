/*
 * Binds an article card from a TrustedObjectItem: cover, title with an appended fire marker, a
 * label line, and like and comment counts. Every bind and every tap also reports this holder to
 * GuessUlikeEventUploader's holder wrapper. A tap always opens ArticleDetailActivity for the
 * object's id, without checking its type.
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
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.lang.FireSpanHelper;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.module.ext.GuessUlikeEventUploader;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.NumberUtil;

import timber.log.Timber;

public class RenderSelfUserObjectItemXArticleViewHolder extends RenderSelfViewHolder<TrustedObjectItem> {

    private ViewGroup mItemCover;
    private TextView mItemTitle;
    private TextView mItemExtraMsg;
    private TextView mItemExtraMsg2;

    public RenderSelfUserObjectItemXArticleViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_user_object_item_x_article_holder);
    }

    public RenderSelfUserObjectItemXArticleViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutRes) {
        super(fragment, adapter, inflater, parent, layoutRes);

        mItemCover = findViewByID(R.id.item_cover);
        mItemTitle = findViewByID(R.id.item_title);
        mItemExtraMsg = findViewByID(R.id.item_extra_msg);
        mItemExtraMsg2 = findViewByID(R.id.item_extra_msg_2);

    }

    /**
     * After the same fragment, activity and data checks as the other holders, it reports the tap
     * and then opens the article. If any check fails, it returns early and neither step happens.
     */
    @Override
    protected void onItemClick(@NonNull SelfViewHolderData self) {

        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        TrustedObjectItem trustedObjectItem = self.getData();
        if (trustedObjectItem == null) {
            Timber.e("data is null");
            return;
        }

        GuessUlikeEventUploader.HolderGuessUlikeEventWrapper.onHolderClick(this);
        activity.startActivity(ArticleDetailActivity.startIntent(activity, trustedObjectItem.objectId));

    }

    /**
     * Reports the bind first, then rewrites the cover, title and both text lines, so nothing from
     * a previous item remains.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData self, @NonNull TrustedObjectItem trustedObjectItem, int position) {

        GuessUlikeEventUploader.HolderGuessUlikeEventWrapper.onHolderUpdate(this);

        DraweeViewHelper.setImageURI(mItemCover,
                trustedObjectItem.coverThumb, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);

        mItemTitle.setLinksClickable(false);
        EmotionTextViewUtil.setWithAllFormatText(mItemTitle, trustedObjectItem.title);

        // The fire span is appended after the formatted title, so it must come second; setting the
        // title again would drop it. A null span leaves the title alone.
        CharSequence fireSpan = FireSpanHelper.getFireSpan(trustedObjectItem.fireSize, mItemTitle);
        if (fireSpan != null) {
            mItemTitle.append(fireSpan);
        }

        // The article label is followed by the item's extraMsg; a null extraMsg is concatenated as
        // the text "null".
        mItemExtraMsg.setText("文章 - " + trustedObjectItem.extraMsg);

        // Builds one line as the short-formatted like count, the recommend label, a dot, the
        // short-formatted comment count and the comment label.
        mItemExtraMsg2.setText(NumberUtil.formatShort(trustedObjectItem.likedCount) + " 推荐 · " + NumberUtil.formatShort(trustedObjectItem.commentCount) + " 评论");

    }
}
