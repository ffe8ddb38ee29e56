/*
 * Reacts to the auto-reply state LiveData for a settings dialog. A true value starts loading reply
 * settings in the activity's lifecycle scope when a non-zero numeric user id exists; otherwise it
 * closes the dialog.
 */
package app.im.replay;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.base.util.ViewUtils;

import com.im.imui.ui.replay.SettingAutomaticReplyDialog;
import com.renvozo.modularimframework.IMHelper;

import kotlin.text.StringsKt;

import app.scope.LifecycleScopes;

import kotlinx.coroutines.CoroutineScope;

public final class ReplyStateObserver implements Observer<Boolean> {

    public final SettingAutomaticReplyDialog dialog;

    public ReplyStateObserver(final SettingAutomaticReplyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onChanged(final Boolean replying) {
        if (replying) {
            Long userId = StringsKt.toLongOrNull(IMHelper.INSTANCE.getUserId());
            FragmentActivity activity = dialog.getActivity();
            CoroutineScope scope;
            if (activity == null) {
                scope = null;
            } else {
                scope = LifecycleScopes.of(activity);
            }
            // Example: a user id of "0" or a non-numeric id fails here and closes the dialog;
            // after a launch the loading indicator stays shown.
            if (scope != null && userId != null && userId.longValue() != 0L) {
                ViewUtils.launch(scope, null, null, new ReplySettingCoroutine(userId, dialog, null), 3, null);
                return;
            }
            dialog.closeDialog();
        }
        // Reached for false and after closing the dialog, and hides the loading indicator.
        dialog.showLoading(false);
    }

}
