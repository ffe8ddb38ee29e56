/*
 * Adapts the editor dialog's confirm callback to the list selector's callback. When the editor
 * confirms, it forwards the path and item captured at construction, together with the typed text,
 * to the list selector's listener. The listener's hide decision is relayed back to the editor. The
 * parents array the editor passes in is not used; the stored one is sent instead.
 */
package com.milera.community.module.ext.report;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.data.api.entity.trusted.TrustedReportType;

public class EditorOnConfirmListenerAdapter implements ReportEditorDialog.OnConfirmListener {

    private final ReportListSelectorDialog.OnConfirmListener mTarget;
    private final TrustedReportType[] mParent;
    private final TrustedReportType mItemObject;

    public EditorOnConfirmListenerAdapter(ReportListSelectorDialog.OnConfirmListener target, TrustedReportType[] parent, TrustedReportType itemObject) {
        mTarget = target;
        mParent = parent;
        mItemObject = itemObject;
    }

    @Override
    public void onItemSelectedConfirm(@NonNull View view, @Nullable TrustedReportType[] parent, @Nullable String content, @NonNull ReportEditorDialog.AsyncConfirm asyncConfirm) {
        if (mTarget != null) {
            // A null target makes this a no-op, and asyncConfirm is never called, so the editor
            // stays open. Otherwise the listener receives the shorter stored path plus the chosen
            // item, the same shape a list selector submit produces.
            mTarget.onItemSelectedConfirm(view, mParent, mItemObject, content, new ReportListSelectorDialog.AsyncConfirm() {
                @Override
                public void confirm(boolean hide) {
                    asyncConfirm.confirm(hide);
                }
            });
        }
    }
}
