/*
 * Removes one tag chip from the add-tag dialog when it is clicked, after the one-second repeat
 * guard. It drops the chip's tag text from the fragment's tags, removes the clicked view from the
 * flow layout and rewrites the label that counts the tags still allowed.
 */
package app.publish.setting;

import android.view.View;
import android.widget.TextView;

import com.milera.common.R;
import com.milera.common.widget.FlowLayout;
import com.milera.community.ui.publish.view.PublishAddTagFragment;

import java.util.Arrays;

import app.outline.StringFormatter;
import app.base.util.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

public final class TagRemoveClickListener implements View.OnClickListener {
    public final PublishAddTagFragment addTagFragment;
    public final View targetView;
    public final String tagText;

    @Override
    public final void onClick(View view) {
        int clickTimeTagId = R.id.common_tag_id_view_clicked_current_time;
        Object tag = this.targetView.getTag(clickTimeTagId);
        if (!((tag instanceof Long) && System.currentTimeMillis() - ((Number) tag).longValue() < 1000)) {
            StringFormatter.recordClickTime(this.targetView, clickTimeTagId, view, "it");
            // Removing by text deletes at most one matching entry from the tags. The clicked view,
            // not targetView, is what gets taken out of the flow layout next.
            this.addTagFragment.getTags().remove(this.tagText);
            ((FlowLayout) this.addTagFragment.findViewCached(com.milera.community.R.id.mFlowTagsBox)).removeView(view);
            TextView textView = (TextView) this.addTagFragment.findViewCached(com.milera.community.R.id.mTvLeftTagsCount);
            String tagsLeftFormat = ViewUtils.getString(com.milera.community.R.string.text_left_tags);
            // The cap of 10 is fixed here. For example, with 3 tags left after removal, the label
            // is formatted with 7. The value is not clamped.
            Object[] formatArgs = {Integer.valueOf(10 - this.addTagFragment.getTags().size())};
            String tagsLeftText = String.format(tagsLeftFormat, Arrays.copyOf(formatArgs, formatArgs.length));
            Intrinsics.checkNotNullExpressionValue(tagsLeftText, "format(format, *args)");
            textView.setText(tagsLeftText);
        }
    }

    public TagRemoveClickListener(View view, int i, PublishAddTagFragment publishAddTagFragment, String tagText) {
        this.targetView = view;
        this.addTagFragment = publishAddTagFragment;
        this.tagText = tagText;
    }
}
