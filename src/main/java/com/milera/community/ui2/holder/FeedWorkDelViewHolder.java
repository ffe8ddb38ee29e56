/*
 * Binds a Feed work item into a row with a cover, plain-text title, category line, status label
 * and a delete action that starts hidden. update sends null to reset and any other item to fill,
 * which wires the row click, hides the delete view and then lets updateAction show and wire it
 * again. Category names come from the item's own strings or, failing that, from the works category
 * lookup by numeric id. Click, delete and status behaviour live in protected hooks for subclasses
 * to override.
 */
package com.milera.community.ui2.holder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.base.data.ZcoolWorksCategoryManager;
import com.milera.base.entity.WorkCategory;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.entity.Feed;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;

public class FeedWorkDelViewHolder extends ViewHolderWrapper implements Updatable<Feed> {

    public final SimpleDraweeView coverImage;
    public final TextView feedStatusCover;
    public final TextView feedTitle;
    public final TextView feedSubTitle;
    public final TextView actionDelete;

    public FeedWorkDelViewHolder(ViewGroup parent) {
        super(R.layout.feed_work_del, parent);
        coverImage = findViewByID(R.id.fresco_simple_drawee_view);
        feedStatusCover = findViewByID(R.id.feed_status_tip_cover);
        feedTitle = findViewByID(R.id.feed_title);
        feedSubTitle = findViewByID(R.id.feed_sub_title);
        actionDelete = findViewByID(R.id.action_delete);
    }

    /**
     * Null clears images, texts and listeners, so a recycled holder shows nothing stale.
     */
    @Override
    public void update(@Nullable final Feed work) {
        if (work == null) {
            reset();
        } else {
            fill(work);
        }
    }

    private void fill(final Feed work) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedItemClick(work);
            }
        });

        // coverImgUrl serves only as a fallback when cover is null or empty.
        String url = work.cover;
        if (Objects.isEmpty(url)) {
            url = work.coverImgUrl;
        }
        SimpleDraweeViewHelper.setImageURI(coverImage, url);
        feedTitle.setText(getTitle(work));
        feedSubTitle.setText(getCategory(work));

        // The delete view is always hidden and unwired first, so updateAction starts from a known
        // state on every bind.
        resetAction();
        updateAction(work, actionDelete);

        String statusText = getStatusText(work);
        feedStatusCover.setText(statusText);
        // The label becomes visible only for a non-empty status string.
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

    protected void updateAction(@NonNull final Feed article, View actionDelete) {
    }

    private String getTitle(Feed work) {
        String original = work.obj_title;
        String title;
        if (Objects.isEmpty(original)) {
            title = null;
        } else {
            // Markup is stripped and entities decoded, for example "&lt;b&gt;" text turning into
            // "<b>"; any exception falls back to the unparsed title.
            try {
                title = Html.fromHtml(original).toString();
            } catch (Exception e) {
                title = original;
            }
        }
        return title;
    }

    private String getCategory(Feed work) {
        String category = null;
        String firstCategory = getFirstCategoryString(work);
        String secondCategory = getSecondCategoryString(work);
        boolean firstCategoryEmpty = Objects.isEmpty(firstCategory);
        boolean secondCategoryEmpty = Objects.isEmpty(secondCategory);
        // Both levels give "first - second"; a single non-empty level is shown alone; none leaves
        // the subtitle null.
        if (!firstCategoryEmpty && !secondCategoryEmpty) {
            category = firstCategory + " - " + secondCategory;
        } else if (!firstCategoryEmpty) {
            category = firstCategory;
        } else if (!secondCategoryEmpty) {
            category = secondCategory;
        }
        return category;
    }

    private String getFirstCategoryString(Feed work) {
        String firstCategoryString = null;
        // A non-empty obj_cateStr is returned directly, with no lookup.
        if (Objects.isEmpty(work.obj_cateStr)) {
            WorkCategory category = ZcoolWorksCategoryManager.getInstance()
                    .getWorksCategory(work.obj_cate, 0);
            if (category != null) {
                firstCategoryString = category.cateName;
            }
        } else {
            return work.obj_cateStr;
        }
        return firstCategoryString;
    }

    private String getSecondCategoryString(Feed work) {
        String secondCategoryString = null;
        // The works lookup runs only when no name string exists and obj_subcate is non-zero;
        // otherwise obj_subcateStr is returned unchanged, even if empty.
        if (Objects.isEmpty(work.obj_subcateStr) && work.obj_subcate != 0) {
            WorkCategory category = ZcoolWorksCategoryManager.getInstance()
                    .getWorksCategory(work.obj_cate, work.obj_subcate);
            if (category != null) {
                secondCategoryString = category.cateName;
            }
        } else {
            return work.obj_subcateStr;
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
     * Empty hook: rows ignore clicks unless a subclass supplies behaviour.
     */
    protected void onFeedItemClick(final Feed work) {

    }
}
