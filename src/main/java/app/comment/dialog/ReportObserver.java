/*
 * When a comment is emitted for reporting, opens ReportRecommendDialog for it, with the comment id
 * as a string and object type 5 in the dialog's arguments.
 */
package app.comment.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import app.ui2.FragmentExtKt;

import com.milera.community.ui.comment.bean.CommentBean;
import com.milera.community.ui.comment.view.CommentDialogFragment;
import com.milera.community.ui.dialog.view.ReportRecommendDialog;

import kotlin.jvm.internal.Intrinsics;

public final class ReportObserver
        implements Observer
{
    public final CommentDialogFragment fragment;

    public ReportObserver(CommentDialogFragment commentDialogFragment) {
        this.fragment = commentDialogFragment;
    }

    @Override
    public final void onChanged(Object it) {
        CommentDialogFragment fragment = this.fragment;
        CommentBean data = (CommentBean) it;
        int DEFAULT_INDEX = CommentDialogFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // getSafeContext can give null, for example when the fragment is detached, and then no
        // dialog is built or shown.
        Context context = FragmentExtKt.getSafeContext(fragment);
        if (context != null) {
            // The numeric id becomes its decimal string, so id 1234 is sent as "1234" under
            // key_obj_id.
            String objId = String.valueOf(data.getId());
            Intrinsics.checkNotNullParameter(objId, "objId");
            ReportRecommendDialog dialog = new ReportRecommendDialog();
            Bundle arguments = new Bundle();
            arguments.putString("key_obj_id", objId);
            // Type 5 is fixed for every report this observer opens.
            arguments.putInt("key_obj_type", 5);
            dialog.setArguments(arguments);
            dialog.showIfActivity(context);
        }
    }
}
