/*
 * Fills the visibility dialog's password view from a view-password response. It first stops any
 * running animator on the dialog. On success it copies the password and id from the returned
 * ViewPasswordEntity into the dialog's fields and hides the failure tip. Otherwise it clears both
 * fields to empty strings and shows the tip, so the dialog's password and targetId always match
 * what is displayed.
 */
package app.share.observer;

import android.animation.ObjectAnimator;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.ui.share.bean.ViewPasswordEntity;
import com.milera.community.ui.share.view.SettingVisibleDialogFragment;
import com.milera.core.net.WrapResponse;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordObserver
    implements Observer
{
    public final SettingVisibleDialogFragment dialog;

    public PasswordObserver(SettingVisibleDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onChanged(Object value)
    {
        SettingVisibleDialogFragment dialog = this.dialog;
        WrapResponse resp = (WrapResponse) value;
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        ObjectAnimator animator = dialog.animator;
        // The animator is null when none was started, hence the check before cancelling.
        if (animator != null)
        {
            animator.cancel();
        }
        // Success alone is not enough: a successful response with null data takes the failure
        // branch and shows the tip.
        if (resp.isSuccessful() && resp.getData() != null)
        {
            ViewPasswordEntity passwordEntity = (ViewPasswordEntity) resp.getData();
            dialog.password = String.valueOf(passwordEntity == null ? null : passwordEntity.getPassword());
            ViewPasswordEntity idEntity = (ViewPasswordEntity) resp.getData();
            dialog.targetId = String.valueOf(idEntity != null ? idEntity.getId() : null);
            ((TextView) dialog.requireView().findViewById(R.id.mTvPassword)).setText(dialog.password);
            TextView mTvFailTips = (TextView) dialog.requireView().findViewById(R.id.mTvFailTips);
            Intrinsics.checkNotNullExpressionValue(mTvFailTips, "mTvFailTips");
            // On success the fail-tips view is hidden. On the failure path below it is
            // made visible.
            ViewUtils.setGone(mTvFailTips);
            return;
        }
        // Empty strings rather than null are stored, so both fields stay non-null after a failed
        // load.
        dialog.password = "";
        ((TextView) dialog.requireView().findViewById(R.id.mTvPassword)).setText(dialog.password);
        dialog.targetId = "";
        TextView mTvFailTips = (TextView) dialog.requireView().findViewById(R.id.mTvFailTips);
        Intrinsics.checkNotNullExpressionValue(mTvFailTips, "mTvFailTips");
        ViewUtils.setVisible(mTvFailTips);
    }
}
