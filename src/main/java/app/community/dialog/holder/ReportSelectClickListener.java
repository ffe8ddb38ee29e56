/*
 * Handles a tap on a top-level report entry. It passes the entry and its children to an optional
 * callback, then flips the entry's selection flag. Only an entry with no children then updates its
 * own check icon and reports its new selected state through selectCallback. An entry that has
 * children stops after the flip.
 */
package app.community.dialog.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.outline.StringFormatter;
import app.base.util.ViewUtils;

import com.milera.common.R;
import com.milera.community.bean.CardReport;

import java.util.Collection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ReportSelectClickListener implements View.OnClickListener {

    public final View view;
    /**
     * May be null, in which case the tap skips this step. When present it gets the children list,
     * which can be null, followed by the report.
     */
    public final Function2 callback;
    public final CardReport report;
    public final AppCompatImageView image;
    public final Function1 selectCallback;

    public ReportSelectClickListener(View view, int position, Function2 callback,
                                     CardReport report, AppCompatImageView image,
                                     Function1 selectCallback) {
        this.view = view;
        this.callback = callback;
        this.report = report;
        this.image = image;
        this.selectCallback = selectCallback;
    }

    @Override
    public final void onClick(View it) {
        View view = this.view;
        int clickedTimeTag = R.id.common_tag_id_view_clicked_current_time;
        Object tag = view.getTag(clickedTimeTag);
        // Ignore clicks within 10 ms of the last one
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 10) {
            return;
        }
        StringFormatter.setClickTime(this.view, clickedTimeTag, it, "it");
        if (callback != null) {
            // This callback runs before the flag is flipped, so it sees the entry's selection
            // state from before the tap.
            callback.invoke(report == null ? null : report.getChildren(), report);
        }

        CardReport cardReport = report;
        if (cardReport != null) {
            // Flipping means a second tap on the same entry deselects it.
            cardReport.setSelect(!cardReport.isSelect());
        }

        // Only a report without children shows its own selection mark
        boolean noChildren = false;
        // A null report, a null children collection and an empty one all count as having no
        // children, so each of them continues to the icon update.
        Collection children = report == null ? null : report.getChildren();
        if (children != null && !children.isEmpty()) {
            noChildren = false;
        }
        else {
            noChildren = true;
        }
        // For an entry that has children, the flip above is the only visible change.
        if (!noChildren) {
            return;
        }

        CardReport selectRoot = report;
        // A null report counts as unselected, so it clears the icon and sends false.
        boolean rootSelect = selectRoot == null || !selectRoot.isSelect() ? false : true;
        AppCompatImageView imageView = image;
        if (rootSelect) {
            if (imageView != null) {
                imageView.setImageDrawable(
                        ViewUtils.getDrawable(com.milera.community.R.drawable.icon_block_select));
            }
            // selectCallback receives exactly the state now shown by the icon: true with the check
            // mark, false without it.
            selectCallback.invoke(Boolean.TRUE);
        } else {
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }

            selectCallback.invoke(Boolean.FALSE);
        }
    }
}
