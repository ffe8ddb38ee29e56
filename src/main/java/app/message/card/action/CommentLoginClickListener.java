/*
 * Runs a comment reply action when a view is clicked, directly if the user has a bound phone and
 * otherwise through bindPhoneDialogCoroutine. Clicks are debounced to one per second through a
 * Long timestamp tag on the view. The reply work is a CommentReplyAction built from the holder and
 * bean, either invoked at once or wrapped in a ContinueOrCancelCallback for the dialog coroutine.
 * Nothing runs if the clicked view does not resolve to an AppCompatActivity.
 */
package app.message.card.action;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import app.misc.util.AppUtils3;

import com.blankj.utilcode.util.LogUtils;
import com.milera.common.R;
import com.milera.community.ui.message.bean.CommentBean;
import com.milera.community.ui.message.card.CommentMsgViewHolder;

import account.events.BindPhoneDialogCoroutineKt;

import app.community.util.ContinueOrCancelCallback;
import app.community.util.LoginHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CommentLoginClickListener implements View.OnClickListener {
    public final CommentBean $bean;
    /**
     * Only used to build the CommentReplyAction.
     */
    public final CommentMsgViewHolder $holder;
    public final View $this_clicks;

    public CommentLoginClickListener(View view, int i, CommentMsgViewHolder commentMsgViewHolder, CommentBean commentBean) {
        this.$this_clicks = view;
        this.$holder = commentMsgViewHolder;
        this.$bean = commentBean;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AppCompatActivity appCompatActivity;
        Object tag = this.$this_clicks.getTag(R.id.common_tag_id_view_clicked_current_time);
        boolean isTimeTag = tag instanceof Long;
        // Ignore clicks within one second of the last handled click
        if (!isTimeTag || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            // The time is stored before anything else, so a second tap within the second is
            // dropped even while the dialog coroutine is still pending.
            this.$this_clicks.setTag(R.id.common_tag_id_view_clicked_current_time, Long.valueOf(System.currentTimeMillis()));
            Intrinsics.checkNotNullExpressionValue(view, "it");
            // The activity is needed for its lifecycle scope and as the dialog host; without an
            // AppCompatActivity the click only updates the stored time.
            Activity viewActivity = AppUtils3.getViewActivity(view);
            if (viewActivity instanceof AppCompatActivity) {
                appCompatActivity = (AppCompatActivity) viewActivity;
            } else {
                appCompatActivity = null;
            }
            if (appCompatActivity != null) {
                Function0<Unit> actionContinue = new CommentReplyAction(this.$holder, this.$bean);
                Intrinsics.checkNotNullParameter(appCompatActivity, "activity");
                Intrinsics.checkNotNullParameter(actionContinue, "actionContinue");
                // hasBoundPhone is read once for this log line and again for the branch below.
                LogUtils.dTag("ContosoAccount", Intrinsics.stringPlus("is bind phone=", LoginHelper.hasBoundPhone()));
                if (LoginHelper.hasBoundPhone()) {
                    actionContinue.invoke();
                    return;
                }
                // Ask the user to bind a phone first, once the activity is resumed
                ContinueOrCancelCallback continueOrCancelCallback = new ContinueOrCancelCallback(actionContinue, null);
                Intrinsics.checkNotNullParameter(appCompatActivity, "fragmentActivity");
                Intrinsics.checkNotNullParameter(continueOrCancelCallback, "block");
                // launchWhenResumed holds the block until the activity is at least RESUMED and
                // cancels it when the activity is destroyed.
                LifecycleOwnerKt.getLifecycleScope(appCompatActivity).launchWhenResumed((scope, continuation) -> {
                    BindPhoneDialogCoroutineKt.bindPhoneDialogCoroutine(appCompatActivity, continueOrCancelCallback);
                    return kotlin.Unit.INSTANCE;
                });
            }
        }
    }
}
