/*
 * Holds one section of a report dialog: a nested list of CardReport reasons. The constructor
 * builds the view binding by hand, failing early if reportRv is missing. It then creates a
 * BaseQuickAdapter that draws each reason's name and right-hand icon. A click on any reason row
 * goes to a ReportSelectClickListener, which receives onSelect, the reason, its icon view and
 * setReportBtnState. The constructor sets no data on the adapter; reportAdapter is public.
 */
package com.milera.community.ui.dialog.holder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.milera.community.R;
import com.milera.community.bean.CardReport;
import com.milera.community.bean.ChildrenBean;
import com.milera.community.databinding.CardReportDialogItemBinding;

import app.community.dialog.holder.ReportSelectClickListener;

import app.base.util.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.Collection;
import java.util.List;

public final class ReportCardHolder extends BaseViewHolder {

    public final CardReportDialogItemBinding binding;

    public final BaseQuickAdapter reportAdapter;


    public ReportCardHolder(View itemView, Function2<? super List<ChildrenBean>, ? super CardReport, Unit> onSelect, Function1<? super Boolean, Unit> setReportBtnState) {
        super(itemView);
        RecyclerView reportRv = (RecyclerView) itemView.findViewById(R.id.reportRv);
        // Failing here with the id's resource name reports a layout that lacks reportRv directly,
        // instead of leaving a null view to fail later.
        if (reportRv == null) {
            String resourceName = itemView.getResources().getResourceName(R.id.reportRv);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new CardReportDialogItemBinding((ConstraintLayout) itemView, reportRv);

        // Each holder gets its own adapter, and its rows are inflated from
        // holder_report_dialog_item.
        reportAdapter = new BaseQuickAdapter<CardReport, BaseViewHolder>(R.layout.holder_report_dialog_item) {
            @Override
            public void convert(BaseViewHolder helper, CardReport item) {
                TextView reportName = helper.getView(R.id.reportName);
                AppCompatImageView rightIcon = helper.getView(R.id.rightIcon);

                View view = helper.itemView;
                // The listener is replaced on each convert so a reused row acts on its current
                // reason. The value 10 is passed through unchanged.
                view.setOnClickListener(new ReportSelectClickListener(view,
                        10, onSelect, item, rightIcon, setReportBtnState));

                // A null reason shows empty text.
                reportName.setText(item == null ? null : item.getTypeName());

                Collection<?> collection = item == null ? null : item.getChildren();

                // Items without children show a check mark when selected; items with children show an arrow.
                if (collection == null || collection.isEmpty()) {
                    // A null reason counts as having no children and not selected, so its icon is
                    // cleared. A missing icon view ends convert early, but the click listener and
                    // name are already set by then.
                    if (item != null && item.isSelect()) {
                        if (rightIcon == null) {
                            return;
                        }
                        rightIcon.setImageDrawable(ViewUtils.getDrawable(R.drawable.icon_block_select));
                    } else {
                        if (rightIcon == null) {
                            return;
                        }
                        rightIcon.setImageDrawable(null);
                    }
                } else {
                    if (rightIcon == null) {
                        return;
                    }
                    rightIcon.setImageDrawable(ViewUtils.getDrawable(R.drawable.icon_right_arrow));
                }
            }

        };

        // The adapter is attached once at construction, so every later use of this holder reuses
        // it.
        binding.recyclerView.setAdapter(reportAdapter);
    }

}
