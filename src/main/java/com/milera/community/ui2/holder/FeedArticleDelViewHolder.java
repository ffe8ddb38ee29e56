/*
 * Binds a Feed article into a list row with a cover image, a plain-text title, a category line, a
 * status label and a delete action that starts hidden. update sends a null item to reset and
 * anything else to fill. fill wires the row click, hides and unwires the delete view, then passes
 * it to updateAction so a subclass can show it again. The protected hooks here do nothing or
 * return a fixed label, so subclasses decide click, delete and status behaviour.
 */
package com.milera.community.ui2.holder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.base.data.ZcoolArticleCategoryManager;
import com.milera.base.entity.ArticleCategory;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.entity.Feed;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;

public class FeedArticleDelViewHolder extends ViewHolderWrapper implements Updatable<Feed> {

    public final SimpleDraweeView coverImage;
    public final TextView feedStatusCover;
    public final TextView feedTitle;
    public final TextView feedSubTitle;
    public final TextView actionDelete;

    public FeedArticleDelViewHolder(ViewGroup parent) {
        super(R.layout.feed_article_del, parent);
        coverImage = findViewByID(R.id.fresco_simple_drawee_view);
        feedStatusCover = findViewByID(R.id.feed_status_tip_cover);
        feedTitle = findViewByID(R.id.feed_title);
        feedSubTitle = findViewByID(R.id.feed_sub_title);
        actionDelete = findViewByID(R.id.action_delete);
    }

    /**
     * A null item clears every view and listener, so a recycled row never keeps the previous
     * feed's image, text or click handlers.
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
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedItemClick(article);
            }
        });

        // The cover field wins, and coverImgUrl is used only when cover is null or empty.
        String url = article.cover;
        if (Objects.isEmpty(url)) {
            url = article.coverImgUrl;
        }
        SimpleDraweeViewHelper.setImageURI(coverImage, url);
        feedTitle.setText(getTitle(article));
        feedSubTitle.setText(getCategory(article));

        // Resetting before updateAction means a subclass that overrides nothing leaves the delete
        // view gone with no listener, whatever an earlier bind set.
        resetAction();
        updateAction(article, actionDelete);

        String statusText = getStatusText(article);
        feedStatusCover.setText(statusText);
        // A null or empty status hides the label instead of showing an empty badge.
        if (Objects.isEmpty(statusText)) {
            feedStatusCover.setVisibility(View.GONE);
        } else {
            feedStatusCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 送审但处理中, 未审核
     */
    protected String getStatusText(@NonNull Feed item) {
        return "审核中";
    }

    private void resetAction() {
        actionDelete.setVisibility(View.GONE);
        actionDelete.setOnClickListener(null);
    }

    protected void updateAction(@NonNull final Feed article, final View actionDelete) {

    }

    private String getTitle(Feed article) {
        String original = article.obj_title;
        String title;
        if (Objects.isEmpty(original)) {
            title = null;
        } else {
            // Html.fromHtml strips markup and decodes entities, so "A &amp; B" becomes "A & B"; if
            // parsing throws, the raw title is shown instead.
            try {
                title = Html.fromHtml(original).toString();
            } catch (Exception e) {
                title = original;
            }
        }
        return title;
    }

    private String getCategory(Feed article) {
        String category = null;
        String firstCategory = getFirstCategoryString(article);
        String secondCategory = getSecondCategoryString(article);
        boolean firstCategoryEmpty = Objects.isEmpty(firstCategory);
        boolean secondCategoryEmpty = Objects.isEmpty(secondCategory);
        // Joins both levels with " - ", so "Design" and "Logo" give "Design - Logo". With one
        // non-empty level only that level is shown, and with none the subtitle is null.
        if (!firstCategoryEmpty && !secondCategoryEmpty) {
            category = firstCategory + " - " + secondCategory;
        } else if (!firstCategoryEmpty) {
            category = firstCategory;
        } else if (!secondCategoryEmpty) {
            category = secondCategory;
        }
        return category;
    }

    private String getFirstCategoryString(Feed article) {
        String firstCategoryString = null;
        // A server-supplied name is preferred; otherwise the top-level category is looked up by
        // obj_cate with 0 as the second id.
        if (Objects.isEmpty(article.obj_cateStr)) {
            ArticleCategory category = ZcoolArticleCategoryManager.getInstance()
                    .getArticleCategory(article.obj_cate, 0);
            if (category != null) {
                firstCategoryString = category.cateName;
            }
        } else {
            return article.obj_cateStr;
        }
        return firstCategoryString;
    }

    private String getSecondCategoryString(Feed article) {
        String secondCategoryString = null;
        // When obj_subcate is 0, or a name string is present, the else branch returns
        // obj_subcateStr as it is, and getCategory treats a null or empty value as no second
        // level.
        if (Objects.isEmpty(article.obj_subcateStr) && article.obj_subcate != 0) {
            ArticleCategory category = ZcoolArticleCategoryManager.getInstance()
                    .getArticleCategory(article.obj_cate, article.obj_subcate);
            if (category != null) {
                secondCategoryString = category.cateName;
            }
        } else {
            return article.obj_subcateStr;
        }
        return secondCategoryString;
    }

    private void reset() {
        itemView.setOnClickListener(null);

        SimpleDraweeViewHelper.setImageURI(coverImage, null);
        feedStatusCover.setText(null);
        feedStatusCover.setVisibility(View.GONE);
        feedTitle.setText(null);
        feedSubTitle.setText(null);

        resetAction();
    }

    /**
     * Left empty, so a row click does nothing unless a subclass overrides this.
     */
    protected void onFeedItemClick(final Feed article) {

    }
}
