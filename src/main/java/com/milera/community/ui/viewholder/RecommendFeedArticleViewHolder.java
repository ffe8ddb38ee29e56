/*
 * Binds one recommended-article card. update fills the cover, title, category line, counts,
 * original author, poster avatar and a home-recommendation flag from a Feed, or blanks them all
 * for null. Helpers derive the text: the title is stripped of HTML, and category names fall back
 * to lookups in the shared article category manager when the feed sends none. Tapping the card
 * opens the article detail, and tapping the author mark or the avatar opens the matching profile,
 * each started from the current top activity.
 */
package com.milera.community.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.data.ZcoolArticleCategoryManager;
import com.milera.base.entity.ArticleCategory;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.entity.Feed;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.ui.fastrender.RecommendSpan;

public class RecommendFeedArticleViewHolder extends ViewHolderWrapper implements Updatable<Feed> {

    public final SimpleDraweeView coverImage;

    public final View mHomeRecommendFlag;

    public final TextView feedTitle;

    public final TextView feedSubTitle;

    public final TextView feedComment;

    public final TextView feedAgree;

    public final TextView feedMark;

    public final TextView actionTip;

    public final View avatarLayout;
    public final SimpleDraweeView avatar;
    public final TextView avatarName;

    public RecommendFeedArticleViewHolder(ViewGroup parent) {
        super(R.layout.recommend_feed_article, parent);
        // The cover image and the recommendation flag both sit inside the cover container, so they
        // are looked up within it rather than in the whole item view.
        View coverImageParent = findViewByID(R.id.feed_image_cover_content);
        coverImage = ViewUtil.findViewByID(coverImageParent, R.id.fresco_simple_drawee_view);
        mHomeRecommendFlag = ViewUtil.findViewByID(coverImageParent, R.id.recommend_home_flag);
        feedTitle = findViewByID(R.id.feed_title);
        feedSubTitle = findViewByID(R.id.feed_sub_title);
        feedComment = findViewByID(R.id.feed_comment);
        feedAgree = findViewByID(R.id.feed_agree);
        feedMark = findViewByID(R.id.feed_mark);
        actionTip = findViewByID(R.id.action_tip);
        avatarLayout = findViewByID(R.id.avatar_layout);
        avatar = ViewUtil.findViewByID(avatarLayout, R.id.fresco_simple_drawee_view);
        avatarName = ViewUtil.findViewByID(avatarLayout, R.id.avatar_name);
    }

    @Override
    public void update(@Nullable Feed article) {
        if (article == null) {
            reset();
        }else {
            fill(article);
        }
    }

    private void fill(final Feed article) {
        // Each listener captures the article passed in; reset clears them so a recycled card bound
        // to null cannot open a previous article.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedItemClick(article);
            }
        });

        // Uses coverImgUrl only when Objects.isEmpty reports cover as empty.
        String url = article.cover;
        if (Objects.isEmpty(url)) {
            url = article.coverImgUrl;
        }
        SimpleDraweeViewHelper.setImageURI(coverImage, url);

        feedTitle.setText(getTitle(article));
        feedSubTitle.setText(getCategory(article));

        feedComment.setText(String.valueOf(article.comment_count));
        feedAgree.setText(String.valueOf(article.recommend_count));
        feedMark.setText(article.originalCreator);
        // The mark opens the original creator's profile, while the avatar below opens the
        // poster's, using two different id fields.
        feedMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directToProfileMajor(article.originalCreatorId);
            }
        });

        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directToProfileMajor(article.creator);
            }
        });
        avatarName.setText(article.creatorName);
        SimpleDraweeViewHelper.setImageURI(avatar, article.face);

        actionTip.setText(article.actionEmotion);

        // Visibility is set in both branches because a recycled card may still show the flag from
        // an earlier item.
        if (RecommendSpan.isHomeRecommend(article.recommend)) {
            mHomeRecommendFlag.setVisibility(View.VISIBLE);
        } else {
            mHomeRecommendFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Ids of zero or less are ignored, and so is the case where no activity is on top.
     */
    private void directToProfileMajor(int userId) {
        if (userId > 0) {
            Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, ProfileMajorActivity.class);
                intent.putExtra("user_id", userId);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * An empty title becomes null. Otherwise the text is parsed as HTML and flattened to plain
     * text, and the raw string is kept if parsing throws.
     */
    private String getTitle(Feed article) {
        String t = article.obj_title;
        if (Objects.isEmpty(t)) {
            t = null;
        }else {
            try {
                t = Html.fromHtml(t).toString();
            }catch (Exception e) {
            }
        }
        return t;
    }

    /**
     * Joins both names with " - " when both exist, so "A" and "B" give "A - B". A single name is
     * returned as it is, and neither gives null.
     */
    private String getCategory(Feed article) {
        String cateStr = getFirstCategoryString(article);
        String subCateStr = getSecondCategoryString(article);
        boolean b1 = !Objects.isEmpty(cateStr);
        boolean b2 = !Objects.isEmpty(subCateStr);
        if (b1 && b2) {
            cateStr = cateStr + " - " + subCateStr;
        }else if (b2) {
            cateStr = subCateStr;
        }else if (!b1) {
            cateStr = null;
        }
        return cateStr;
    }

    /**
     * Uses the category name sent with the feed, or looks it up by category id with subcategory 0;
     * if the lookup finds nothing, the empty value is returned.
     */
    private String getFirstCategoryString(Feed article) {
        String cateStr = article.obj_cateStr;
        if (Objects.isEmpty(cateStr)) {
            ArticleCategory articleCategory = ZcoolArticleCategoryManager.getInstance().getArticleCategory(article.obj_cate, 0);
            if (articleCategory != null) {
                cateStr = articleCategory.cateName;
            }
        }
        return cateStr;
    }

    private String getSecondCategoryString(Feed article) {
        String subCateStr = article.obj_subcateStr;
        if (Objects.isEmpty(subCateStr) && article.obj_subcate != 0) {
            // Looks up the subcategory name by category and subcategory id when none was sent and
            // the subcategory id is set; stays empty if not found.
            ArticleCategory articleCategory = ZcoolArticleCategoryManager.getInstance().getArticleCategory(article.obj_cate, article.obj_subcate);
            if (articleCategory != null) {
                subCateStr = articleCategory.cateName;
            }
        }
        return subCateStr;
    }

    /**
     * Clears every view and listener that fill sets, including hiding the recommendation flag.
     */
    private void reset() {
        itemView.setOnClickListener(null);

        SimpleDraweeViewHelper.setImageURI(coverImage, null);
        mHomeRecommendFlag.setVisibility(View.GONE);

        feedTitle.setText(null);

        feedSubTitle.setText(null);

        feedComment.setText(null);

        feedAgree.setText(null);

        feedMark.setText(null);
        feedMark.setOnClickListener(null);

        actionTip.setText(null);

        avatarLayout.setOnClickListener(null);

        SimpleDraweeViewHelper.setImageURI(avatar, null);

        avatarName.setText(null);
    }

    /**
     * A non-positive object id shows a toast instead of opening the detail screen.
     */
    private void onFeedItemClick(Feed article) {
        if (article.objectId <= 0) {
            ToastUtil.show("无文章信息");
        }else {
            Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
            if (activity != null) {
                Intent intent = ArticleDetailActivity.startIntent(activity, article.objectId);
                activity.startActivity(intent);
            }
        }
    }
}
