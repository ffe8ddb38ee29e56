/*
 * Handles a click on the draft area of MineCompositionTypeFragment, after a one-second debounce
 * read from a timestamp tag on the bound view. The shared publish status in PublishDraftManager
 * decides the outcome: the draft is either reset and its row hidden, or PublishWorkActivity is
 * opened.
 */
package app.mine.listener;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.milera.common.R;
import com.milera.community.ui.mine.view.MineCompositionTypeFragment;
import com.milera.community.ui.publish.view.PublishWorkActivity;

import app.album.selection.PublishDraftManager;
import app.outline.StringFormatter;
import app.base.util.ViewUtils;

public final class DraftClickListener implements View.OnClickListener {

    public final View view;
    public final MineCompositionTypeFragment fragment;

    public DraftClickListener(View view, int unused, MineCompositionTypeFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The debounce reads the tag from the view given at construction, not from the view passed
        // to onClick.
        View target = this.view;
        int id = R.id.common_tag_id_view_clicked_current_time;
        Object viewClickTimestamp = target.getTag(id);

        // Ignore clicks within one second of the previous one.
        if ((viewClickTimestamp instanceof Long) && System.currentTimeMillis() - ((Number)viewClickTimestamp).longValue() < 1000) {
            return;
        }
        StringFormatter.markClicked(this.view, id, view, "it");
        PublishDraftManager draftManager = PublishDraftManager.INSTANCE;
        // With publish status 2 the shared draft state is cleared and the row hidden. Returning
        // here keeps the publish screen from opening.
        if (draftManager.getPublishStatus() == 2) {
            draftManager.reset();
            RelativeLayout mRlDraft = (RelativeLayout)fragment.findView(com.milera.community.R.id.mRlDraft);
            ViewUtils.hide(mRlDraft);
            return;
        }
        PublishWorkActivity.Companion companion = PublishWorkActivity.Companion;
        FragmentActivity activity = fragment.requireActivity();
        // Any other status opens the publish screen with -1 and two empty strings as its extra
        // arguments.
        PublishWorkActivity.start(activity, -1, "", "");
    }
}
