/*
 * Binds a Feed article to a list row: update either fills the cover, title, category line, comment
 * and recommend counts and author name, or clears every view and listener when given null. Tapping
 * the row opens the article detail screen from the top activity, unless a subclass intercepts the
 * intent. Tapping the author name opens that author's profile. Missing text falls back to lookups,
 * and the category line is built from up to two category names.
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
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.data.ZcoolArticleCategoryManager;
import com.milera.base.entity.ArticleCategory;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.entity.Feed;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.ui.ProfileMajorActivity;

public class FeedArticleViewHolder extends ViewHolderWrapper implements Updatable<Feed> {

    public FeedArticleViewHolder(ViewGroup parent) {
        super(R.layout.feed_article, parent);
    }

    public final SimpleDraweeView coverImage = (SimpleDraweeView) findViewByID(R.id.fresco_simple_drawee_view);
    public final TextView feedTitle = (TextView) findViewByID(R.id.feed_title);
    public final TextView feedSubTitle = (TextView) findViewByID(R.id.feed_sub_title);
    public final TextView feedComment = (TextView) findViewByID(R.id.feed_comment);
    public final TextView feedAgree = (TextView) findViewByID(R.id.feed_agree);
    public final TextView feedMark = (TextView) findViewByID(R.id.feed_mark);

    /**
     * Null means the row has no data, so reset runs to keep a recycled view from showing, or
     * opening, the previously bound article.
     */
    @Override
    public void update(@Nullable final Feed article) {
        if (article == null) {
            reset();
        } else {
            fill(article);
        }
    }

    private void fill(final Feed article) {
        // The listener captures this article, so each fill replaces the previous listener; reset
        // sets it to null.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedItemClick(article);
            }
        });
        // cover is preferred, and coverImgUrl is used only when cover is null or empty; the helper
        // receives whichever value results, which may still be empty.
        String coverUrl = article.cover;
        if (Objects.isEmpty(coverUrl)) {
            coverUrl = article.coverImgUrl;
        }
        SimpleDraweeViewHelper.setImageURI(coverImage, coverUrl);
        feedTitle.setText(getTitle(article));
        feedSubTitle.setText(getCategory(article));
        feedComment.setText(String.valueOf(article.comment_count));
        feedAgree.setText(String.valueOf(article.recommend_count));
        feedMark.setText(article.mem_name);
        // creatorId is read at click time from the captured article; directToProfileMajor ignores
        // ids of zero or below.
        feedMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directToProfileMajor(article.creatorId);
            }
        });
    }

    /**
     * Launches the profile screen with the id under the "user_id" extra; does nothing if the id is
     * not positive or no activity is on top.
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
     * Empty or null titles become null so the TextView is cleared; otherwise HTML markup is
     * stripped, e.g. "<b>Logo</b> &amp; type" shows as "Logo & type". If parsing throws, the raw
     * string is kept.
     */
    private String getTitle(Feed article) {
        String ret = article.obj_title;
        if (Objects.isEmpty(ret)) {
            ret = null;
        } else {
            try {
                ret = Html.fromHtml(ret).toString();
            } catch (Exception ignored) {
            }
        }
        return ret;
    }

    /**
     * Joins the two category names with " - " when both are present, e.g. "Graphic" and "Poster"
     * give "Graphic - Poster"; one present gives that name alone, none gives null.
     */
    private String getCategory(Feed article) {
        String firstCategory = getFirstCategoryString(article);
        String secondCategory = getSecondCategoryString(article);
        boolean fc = !Objects.isEmpty(firstCategory);
        boolean sc = !Objects.isEmpty(secondCategory);
        String ret;
        if (fc && sc) {
            ret = firstCategory + " - " + secondCategory;
        } else if (fc) {
            ret = firstCategory;
        } else if (sc) {
            ret = secondCategory;
        } else {
            ret  = null;
        }
        return ret;
    }

    /**
     * Uses the text sent with the feed; only when it is empty does it look up the category for
     * obj_cate with sub-id 0. A missing category leaves the empty value as is.
     */
    private String getFirstCategoryString(Feed article) {
        String ret = article.obj_cateStr;
        if (Objects.isEmpty(ret)) {
            ArticleCategory category = ZcoolArticleCategoryManager.getInstance().getArticleCategory(article.obj_cate, 0);
            if (category != null) {
                ret = category.cateName;
            }
        }
        return ret;
    }

    /**
     * Like the first category, but skips the lookup when obj_subcate is 0, and otherwise looks up
     * the pair obj_cate, obj_subcate.
     */
    private String getSecondCategoryString(Feed article) {
        String ret = article.obj_subcateStr;
        if (Objects.isEmpty(ret) && article.obj_subcate != 0) {
            ArticleCategory category = ZcoolArticleCategoryManager.getInstance().getArticleCategory(article.obj_cate, article.obj_subcate);
            if (category != null) {
                ret = category.cateName;
            }
        }
        return ret;
    }

    private void reset() {
        itemView.setOnClickListener(null);
        SimpleDraweeViewHelper.setImageURI(coverImage, null);
        feedTitle.setText(null);
        feedSubTitle.setText(null);
        feedComment.setText(null);
        feedAgree.setText(null);
        feedMark.setText(null);
        feedMark.setOnClickListener(null);
    }

    /**
     * A non-positive objectId shows a toast instead of navigating; a null top activity drops the
     * click silently.
     */
    private void onFeedItemClick(Feed article) {
        if (article.objectId <= 0) {
            ToastUtil.show("无文章信息");
        } else {
            Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
            if (activity != null) {
                Intent intent = ArticleDetailActivity.startIntent(activity, article.objectId);
                // check intercepts
                if (!interceptStartArticleDetailActivity(intent)) {
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Hook for subclasses: return true to consume the detail intent and stop the default start;
     * the base always lets it through.
     */
    protected boolean interceptStartArticleDetailActivity(Intent intent) {
        return false;
    }

}
