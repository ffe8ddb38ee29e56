/*
 * Binds a locally stored PublishManager.DataItem into a row with a cover loaded from a file path,
 * a plain-text title, a category line, a status label and hidden publish and delete actions that
 * updateAction may reveal. While an item is bound, a Runnable posted on itemView calls onLooper
 * with the current adapter position about once a second. Binding an item starts that loop, and
 * binding null stops it before clearing the views. Categories are always resolved through the
 * works category lookup from the item's numeric ids.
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
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.ui2.publish.data.PublishManager;

import java.io.File;

public class LocalWorkViewHolder extends ViewHolderWrapper implements Updatable<PublishManager.DataItem> {

    public final SimpleDraweeView coverImage;
    public final TextView feedStatusCover;
    public final TextView feedTitle;
    public final TextView feedSubTitle;
    public final TextView actionPublish;
    public final TextView actionDelete;

    /**
     * One looper instance is reused across binds, so its callbacks can be removed by identity.
     */
    private final StatusLooper mLooper = new StatusLooper();

    public LocalWorkViewHolder(ViewGroup parent) {
        super(R.layout.local_work, parent);
        coverImage = findViewByID(R.id.fresco_simple_drawee_view);
        feedStatusCover = findViewByID(R.id.feed_status_tip_cover);
        feedTitle = findViewByID(R.id.feed_title);
        feedSubTitle = findViewByID(R.id.feed_sub_title);
        actionPublish = findViewByID(R.id.action_publish);
        actionDelete = findViewByID(R.id.action_delete);
    }

    /**
     * Called once per tick with a non-negative adapter position; empty here, for subclasses to
     * refresh the row.
     */
    protected void onLooper(int adapterPosition) {

    }

    @Override
    public void update(@Nullable final PublishManager.DataItem work) {
        // The loop is cleared before reset so no tick fires against a holder that now shows
        // nothing.
        if (work == null) {
            clearLooper();
            reset();
        } else {
            fill(work);
            startLooper();
        }
    }

    /**
     * Removing before posting keeps at most one pending tick, so rebinding or repeated starts
     * never run two loops at once.
     */
    private void doNextLooper() {
        itemView.removeCallbacks(mLooper);
        itemView.postDelayed(mLooper, 1000); // 1s
    }

    private void clearLooper() {
        // Setting stop as well as removing callbacks makes a tick that still runs return at once.
        mLooper.stop = true;
        itemView.removeCallbacks(mLooper);
    }

    private void startLooper() {
        mLooper.stop = false;
        doNextLooper();
    }

    private class StatusLooper implements Runnable {

        private boolean stop;

        @Override
        public void run() {
            // Once the holder has no adapter position (negative), the tick neither calls onLooper
            // nor reposts, so the loop ends on its own until the next bind.
            if (stop) {
                return;
            }
            final int pos = getAdapterPosition();
            if (pos >= 0) {
                onLooper(pos);
                doNextLooper();
            }
        }
    }

    private void fill(final PublishManager.DataItem work) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedItemClick(work);
            }
        });

        String url = work.cover.path;
        if (!Objects.isEmpty(url)) {
            url = "file://" + new File(url).getAbsolutePath();
        }
        SimpleDraweeViewHelper.setImageURI(coverImage, url);
        feedTitle.setText(getTitle(work));
        feedSubTitle.setText(getCategory(work));

        // Both actions are hidden and unwired before updateAction, so a subclass only turns on
        // what it needs.
        resetAction();
        updateAction(work, actionDelete, actionPublish);

        String statusText = getStatusText(work);
        feedStatusCover.setText(statusText);
        if (Objects.isEmpty(statusText)) {
            feedStatusCover.setVisibility(View.GONE);
        } else {
            feedStatusCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null by default, which keeps the status label hidden.
     */
    protected String getStatusText(@NonNull PublishManager.DataItem item) {
        return null;
    }

    private void resetAction() {
        actionDelete.setVisibility(View.GONE);
        actionDelete.setOnClickListener(null);
        actionPublish.setVisibility(View.GONE);
        actionPublish.setOnClickListener(null);
    }

    protected void updateAction(@NonNull final PublishManager.DataItem item, View actionDelete, View actionPublish) {

    }

    private String getTitle(PublishManager.DataItem work) {
        String original = work.title;
        String title;
        if (Objects.isEmpty(original)) {
            title = null;
        } else {
            try {
                // HTML markup is stripped and entities decoded; if parsing throws, the raw title
                // is used.
                title = Html.fromHtml(original).toString();
            } catch (Exception e) {
                title = original;
            }
        }
        return title;
    }

    private String getCategory(PublishManager.DataItem work) {
        String category = null;
        String firstCategory = getFirstCategoryString(work);
        String secondCategory = getSecondCategoryString(work);
        boolean firstCategoryEmpty = Objects.isEmpty(firstCategory);
        boolean secondCategoryEmpty = Objects.isEmpty(secondCategory);
        // Two names give "first - second", one name alone is used as is, and none yields a null
        // subtitle.
        if (!firstCategoryEmpty && !secondCategoryEmpty) {
            category = firstCategory + " - " + secondCategory;
        } else if (!firstCategoryEmpty) {
            category = firstCategory;
        } else if (!secondCategoryEmpty) {
            category = secondCategory;
        }
        return category;
    }

    private String getFirstCategoryString(PublishManager.DataItem work) {
        String firstCategoryString = null;
        // A second id of 0 selects the top-level category for cate; a missing category gives null.
        WorkCategory category = ZcoolWorksCategoryManager.getInstance().getWorksCategory(work.cate, 0);
        if (category != null) {
            firstCategoryString = category.cateName;
        }
        return firstCategoryString;
    }

    private String getSecondCategoryString(PublishManager.DataItem work) {
        String secondCategoryString = null;
        // A subCate of 0 skips the lookup, so there is no second level.
        WorkCategory category = work.subCate == 0 ? null : ZcoolWorksCategoryManager.getInstance()
                .getWorksCategory(work.cate, work.subCate);
        if (category != null) {
            secondCategoryString = category.cateName;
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

    protected void onFeedItemClick(final PublishManager.DataItem work) {

    }
}
