package app.publish.setting;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.milera.common.R;
import com.milera.community.ui.publish.adapter.DragSortRecyclerViewAdapter;
import com.milera.community.ui.publish.view.PublishWorkActivity;

import app.dialog.BottomListDialog;
import app.outline.StringFormatter;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

/**
 * Handles leaving the publish screen. It quits directly when nothing was entered and otherwise
 * asks through a bottom dialog.
 */
public final class PublishExitClickListener implements View.OnClickListener {
    public final View view;
    public final PublishWorkActivity activity;

    public PublishExitClickListener(View view, int i, PublishWorkActivity publishWorkActivity) {
        this.view = view;
        this.activity = publishWorkActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        // Same 1000 ms repeat-click guard as the other listeners; only clicks that pass are
        // recorded.
        if (!(tag instanceof Long) || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            StringFormatter.markClick(this.view, R.id.common_tag_id_view_clicked_current_time, view, "it");
            Editable text = ((EditText) this.activity.findViewCached(com.milera.community.R.id.mTvTitle)).getText();
            Intrinsics.checkNotNullExpressionValue(text, "mTvTitle.text");
            CharSequence title = kotlin.text.StringsKt.trim(text).toString();
            // Nothing entered yet: leave without asking
            if (title == null || title.length() == 0) {
                // An empty title alone does not end the screen: any image in the list still leads
                // to the dialog. A null adapter counts as no images.
                DragSortRecyclerViewAdapter adapter = this.activity.getAdapter();
                Collection images = adapter == null ? null : adapter.getImages();
                if (images == null || images.isEmpty()) {
                    this.activity.finish();
                    return;
                }
            }
            // Reached whenever the title or the image list holds something; the dialog offers the
            // activity's backDialogItems.
            PublishWorkActivity publishWorkActivity = this.activity;
            BottomListDialog bottomListDialog = new BottomListDialog(publishWorkActivity);
            bottomListDialog.updateItems(publishWorkActivity.getBackDialogItems(), true);
            bottomListDialog.show();
        }
    }
}
