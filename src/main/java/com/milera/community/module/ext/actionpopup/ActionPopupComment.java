/*
 * Shows a dimmed popup for one comment with reply, copy and report actions. Each click handler
 * reports the click to VdsAgent, hides the popup and then calls a protected hook, so subclasses
 * change behaviour by overriding the hooks. Reply does nothing unless it is overridden. The
 * comment passed in is held and read only when copy or report runs.
 */
package com.milera.community.module.ext.actionpopup;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedComment;
import com.milera.community.module.ext.report.ReportUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.androidxx.util.ContextUtil;
import com.milera.inkstone.util.ViewUtil;

public class ActionPopupComment extends ExtOverlay {
    private final ViewDialog mViewDialog;

    /**
     * The constructor only stores this and never reads its members; they are read when an action
     * fires.
     */
    protected TrustedComment mItemObject;

    protected View mItemActionReply;
    protected View mItemActionCopy;
    protected View mItemActionReport;

    public ActionPopupComment(@NonNull Activity activity, TrustedComment item) {
        mViewDialog = new ViewDialog.Builder(activity).setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_actionpopup_comment).dimBackground(true).create();

        mItemObject = item;

        mItemActionReply = mViewDialog.findViewById(R.id.item_action_reply);
        mItemActionCopy = mViewDialog.findViewById(R.id.item_action_copy);
        mItemActionReport = mViewDialog.findViewById(R.id.item_action_report);

        ViewUtil.onClick(mItemActionReply, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Hiding comes before the hook, so whatever the hook opens appears while this
                // popup is already hiding.
                mViewDialog.hide(false);
                onActionReplyClick();
            }
        });

        ViewUtil.onClick(mItemActionCopy, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                mViewDialog.hide(false);
                onActionCopyClick();
            }
        });

        ViewUtil.onClick(mItemActionReport, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                mViewDialog.hide(false);
                onActionReportClick();
            }
        });
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    protected void onActionReplyClick() {}

    protected void onActionCopyClick() {
        // Any failure, such as a missing clipboard service or a null comment, is caught and
        // printed. In that case no toast appears and the popup stays hidden.
        try {
            String text = mItemObject.content;
            ClipboardManager cm = (ClipboardManager) ContextUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("评论内容", text);
            cm.setPrimaryClip(mClipData);
            ToastUtil.show("已复制到剪贴板");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike copy, this hook catches nothing, so it needs a non-null comment. The report is raised
     * from the activity hosting the popup.
     */
    protected void onActionReportClick() {
        // 5: report type for comments
        ReportUtil.report(mViewDialog.getActivity(), 5, mItemObject.id);
    }

}
