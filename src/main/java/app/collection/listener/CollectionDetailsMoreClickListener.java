/*
 * Handles the details screen's more button. It either opens a share-and-delete dialog or shares at
 * once, based on the activity's isTopFollowVisible flag. The one-second debounce is written as one
 * inverted condition, so the body runs only when there is no Long tag or at least 1000 ms have
 * passed.
 */
package app.collection.listener;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.milera.common.R;
import com.milera.community.ui.collection.view.CollectionDetailsActivity;
import com.milera.community.ui.collection.view.ShareAndDeleteDialogFragment;

import app.outline.StringFormatter;

public final class CollectionDetailsMoreClickListener implements View.OnClickListener {
    public final View view;
    public final CollectionDetailsActivity activity;

    public CollectionDetailsMoreClickListener(View view, int i, CollectionDetailsActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        View target = this.view;
        Object tag = target.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (!(tag instanceof Long) || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            StringFormatter.setClickTime(this.view, R.id.common_tag_id_view_clicked_current_time, v, "it");
            CollectionDetailsActivity activity = this.activity;
            // When the flag is set, each tap builds a new dialog. It gets a
            // CollectionActionHandler for this activity as its item listener and an empty Bundle
            // as arguments, and is shown on the support fragment manager. The return skips the
            // direct share.
            if (activity.isTopFollowVisible) {
                CollectionActionHandler collectionActionHandler = new CollectionActionHandler(activity);
                ShareAndDeleteDialogFragment shareAndDeleteDialogFragment = new ShareAndDeleteDialogFragment();
                shareAndDeleteDialogFragment.onItemSelectedListener = collectionActionHandler;
                shareAndDeleteDialogFragment.setArguments(new Bundle());
                FragmentManager supportFragmentManager = this.activity.getSupportFragmentManager();
                shareAndDeleteDialogFragment.showDialog(supportFragmentManager);
                return;
            }
            // Reached only when isTopFollowVisible is false.
            activity.shareCollection();
        }
    }
}
