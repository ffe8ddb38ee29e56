/*
 * Builds the holder for a report dialog row: it creates an adapter for CardReport options and
 * attaches it to the nested reportRv list inside this row. For each bound option, convert fills in
 * the name and sets a click listener that receives the adapter, the item, the row's icon and
 * divider, this holder and the button-state callback. It then applies the selected or unselected
 * look. The editor field is shared state: each bind overwrites it with that row's editor, so it
 * points at the most recently bound row.
 */
package com.milera.community.ui.dialog.holder;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.community.dialog.holder.ReportChildClickListener;
import app.base.util.ViewUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.milera.community.R;
import com.milera.community.bean.CardReport;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ReportChildCardHolder extends BaseViewHolder {

    public final BaseQuickAdapter reportAdapter;
    /**
     * Holds the editor of whichever row convert bound last, not one editor per row, and stays null
     * until the first bind.
     */
    public EditText editText;

    /**
     * setReportBtnState is not called here; it is only passed on to each row's click listener.
     */
    public ReportChildCardHolder(View itemView, Function1<? super Boolean, Unit> setReportBtnState) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        Intrinsics.checkNotNullParameter(setReportBtnState, "setReportBtnState");
        reportAdapter = new BaseQuickAdapter<CardReport, BaseViewHolder>(R.layout.holder_report_dialog_item) {
            @Override
            public void convert(BaseViewHolder helper, CardReport item) {

                Intrinsics.checkNotNullParameter(helper, "helper");

                TextView reportNameView = helper.getView(R.id.reportName);
                AppCompatImageView rightIcon = helper.getView(R.id.rightIcon);
                View editTextView = helper.getView(R.id.reportEt);
                AppCompatEditText et = (AppCompatEditText) editTextView;
                // The 8 dp rounded corners are applied on every bind, including rebinds of
                // recycled rows.
                ViewUtils.setRoundCorners(et, ViewUtils.dpToPx(8.0F));
                editText = et;

                View line = helper.getView(R.id.line);
                View itemView = helper.itemView;
                Intrinsics.checkNotNullExpressionValue(itemView, "helper.itemView");
                // A new listener is set on each bind and replaces the one a recycled row had, so a
                // click acts on the item the row currently shows.
                itemView.setOnClickListener(new ReportChildClickListener(itemView, 10, this, item, rightIcon, ReportChildCardHolder.this, setReportBtnState, line));

                reportNameView.setText(item == null ? null : item.getTypeName());

                // True only for a non-null item that is not selected; such rows get the unselected
                // look.
                boolean isContentEmpty = !(item == null ? true : item.isSelect());
                if (isContentEmpty) {
                    if (editText != null) {
                        ViewUtils.hide(editText);
                        // Clearing the text keeps a recycled or deselected row from holding what
                        // was typed for another option.
                        Editable editable = editText.getText();
                        if (editable != null) {
                            editable.clear();
                        }
                    }
                    if (line != null) {
                        ViewUtils.gone(line);
                    }
                    // 设置不选中样式

                    if (rightIcon != null) {
                        // A null drawable leaves the row with no selection mark.
                        rightIcon.setImageDrawable(null);
                    }

                } else {
                    // 设置选中样式
                    if (rightIcon != null) {
                        rightIcon.setImageDrawable(ViewUtils.getDrawable(R.drawable.icon_block_select));
                    }
                    // Only a content value equal to Boolean false matches. With true content the
                    // editor is shown, with null content the line.
                    boolean isContentFalse = item != null && Intrinsics.areEqual(item.getContent(), false);
                    if (isContentFalse) {
                        if (editText != null) {
                            ViewUtils.hide(editText);
                            Editable editable = editText.getText();
                            if (editable != null) {
                                editable.clear();
                            }
                        }
                        if (line != null) {
                            ViewUtils.gone(line);
                        }

                    } else {
                        // As on a click: content true shows the editor in place of the line.
                        boolean hasContent = item != null && Intrinsics.areEqual(item.getContent(), true);
                        if (editText != null) {
                            // Visibility is set directly here and the text is not cleared, so a
                            // row that shows its editor keeps what was typed in it.
                            editText.setVisibility(hasContent ? View.VISIBLE : View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(hasContent ? View.GONE : View.VISIBLE);
                        }
                    }

                }


            }
        };

        // The nested list must exist in the row layout; if findViewById returns null, the
        // setAdapter call below throws.
        RecyclerView reportRv = itemView.findViewById(R.id.reportRv);
        reportRv.setAdapter(reportAdapter);


    }

}
