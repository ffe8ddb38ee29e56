/*
 * Handles a tap on one child entry of a report list so that at most one entry stays selected. It
 * clears every other entry, flips the tapped one and redraws the list. It then updates the tapped
 * row's check icon directly. When the selected entry needs extra text, it shows the holder's input
 * box and attaches a ReportContentWatcher in place of the divider. The shared callback receives
 * Boolean flags at each step: false first, true for a selection that needs no text, and later the
 * watcher's non-empty flag.
 */
package app.community.dialog.holder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;

import app.outline.StringFormatter;
import app.base.util.ViewUtils;

import com.blankj.utilcode.util.LogUtils;
import com.milera.common.R;
import com.milera.community.bean.CardReport;
import com.milera.community.ui.dialog.holder.ReportChildCardHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ReportChildClickListener implements View.OnClickListener {

    public final View view;
    public final BaseQuickAdapter<CardReport, ?> adapter;
    public final CardReport report;
    public final AppCompatImageView image;
    public final ReportChildCardHolder holder;
    /**
     * Called with Boolean values only: false at the start of each click and on deselection, true
     * when the selected entry needs no text. The attached ReportContentWatcher also calls it.
     */
    public final Function1 callback;
    public final View divider;

    public ReportChildClickListener(View view, int position, BaseQuickAdapter<CardReport, ?> adapter,
                                    CardReport report, AppCompatImageView image, ReportChildCardHolder holder,
                                    Function1 callback,
                                    View divider) {
        this.view = view;
        this.adapter = adapter;
        this.report = report;
        this.image = image;
        this.holder = holder;
        this.callback = callback;
        this.divider = divider;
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
        BaseQuickAdapter<CardReport, ?> reportAdapter = adapter;
        CardReport cardReport = report;

        // Sending false first means every path below starts from false. Only the no-text selection
        // branch raises the flag to true directly.
        callback.invoke(Boolean.FALSE);

        // Deselect every other item in the list
        Iterable<CardReport> cardReports = reportAdapter.getData();
        Intrinsics.checkNotNullExpressionValue(cardReports, "data");
        for (CardReport cReport : cardReports) {
            // Entries are matched by id through areEqual, so two null ids also count as the same
            // entry. Any entry whose id matches the tapped one keeps its current flag.
            boolean sameItem =
                    Intrinsics.areEqual(cReport == null ? null : cReport.getId(),
                            cardReport == null ? null : cardReport.getId());
            if (!sameItem && cReport != null) {
                cReport.setSelect(false);
            }
        }
        // The redraw happens before the tapped entry is flipped. Its row image is therefore set by
        // hand below.
        adapter.notifyDataSetChanged();

        CardReport cardReport2 = report;
        if (cardReport2 != null) {
            // The flag is flipped rather than set, so tapping an already selected entry deselects
            // it and leaves nothing selected.
            cardReport2.setSelect(!cardReport2.isSelect());
        }

        LogUtils.dTag("ReportChildCardHolder", new Object[]{
                StringFormatter.newBuilder("isSelect=").append(report == null ? null : Boolean.valueOf(report.isSelect())).append(", ").append(report == null ? null : report.getContent())
                        .toString()});
        CardReport selectChild = report;
        // A null report counts as not selected and goes to the deselect branch.
        boolean childSelect = selectChild != null && selectChild.isSelect();
        AppCompatImageView childView = image;
        if (childSelect) {
            if (childView != null) {
                childView.setImageDrawable(ViewUtils.getDrawable(com.milera.community.R.drawable.icon_block_select));
            }
            // An item that asks for content shows the input box in place of the divider
            boolean hasContent = Intrinsics.areEqual(report.getContent(), Boolean.TRUE);
            if (hasContent) {
                EditText inputView = holder.editText;
                if (inputView != null) {
                    EditText editText = holder.editText;
                    inputView.setHint(report.getContentDesc());
                    ViewUtils.visible(inputView);
                    if (divider != null) {
                        ViewUtils.gone(divider);
                    }

                    // The watcher from an earlier selection is kept under the reportEt tag and
                    // removed first. Without this, each selection would add another watcher to the
                    // same box, and every keystroke would fire all of them.
                    Object previous = editText.getTag(com.milera.community.R.id.reportEt);
                    if (previous instanceof TextWatcher) {
                        editText.removeTextChangedListener((TextWatcher) previous);
                    }
                    TextWatcher watcher = new ReportContentWatcher(callback, report);
                    editText.addTextChangedListener(watcher);
                    editText.setTag(com.milera.community.R.id.reportEt, watcher);
                }
            } else {
                // No text is required, so the selection counts as complete right away.
                callback.invoke(Boolean.TRUE);

                if (divider != null) {
                    ViewUtils.visible(divider);
                }

                EditText inputView = holder.editText;
                if (inputView != null) {
                    // Clearing the text before hiding the box means a later text-required
                    // selection starts from an empty input.
                    Editable editText = holder.editText.getText();
                    if (editText != null) {
                        editText.clear();
                    }
                    ViewUtils.gone(inputView);
                }
            }
        } else {
            if (childView != null) {
                // Clearing the drawable removes the check mark from the row that was just
                // deselected.
                childView.setImageDrawable(null);
            }
            callback.invoke(Boolean.FALSE);
        }
    }
}
