/*
 * Reacts to a profile response while the visibility dialog is open. Error code "2201" shows the
 * server message and finishes the hosting activity. Otherwise, a successful response with data
 * copies the profile's status id and sub-member contributor value into static LoginHelper fields.
 * Any other response is ignored without feedback.
 */
package app.share.observer;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;
import app.community.util.LoginHelper;

import com.milera.community.ui.mine.bean.ProfileEntity;
import com.milera.community.ui.share.view.SettingVisibleDialogFragment;
import com.milera.core.net.WrapResponse;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileObserver
implements Observer
{
  public final SettingVisibleDialogFragment dialog;

  public ProfileObserver(SettingVisibleDialogFragment dialog)
  {
      this.dialog = dialog;
  }

  @Override
  public final void onChanged(Object obj)
  {
    SettingVisibleDialogFragment dialog = this.dialog;
    WrapResponse wrapRes = (WrapResponse) obj;
    SettingVisibleDialogFragment.Companion companion = SettingVisibleDialogFragment.Companion;
    Intrinsics.checkNotNullParameter(dialog, "this$0");
    // This test runs before the success test, so code 2201 takes precedence whatever isSuccessful
    // returns.
    if (Intrinsics.areEqual(wrapRes.getErrorCode(), "2201"))
    {
      ToastUtil.showToast(wrapRes.getMsg());
      dialog.requireActivity().finish();
    }
    else if (wrapRes.isSuccessful() && wrapRes.getData() != null)
    {
      ProfileEntity entity = (ProfileEntity) wrapRes.getData();
      LoginHelper.loginRequestCode = entity == null?null:Integer.valueOf(entity.getStatusId());
      // The data was tested non-null just above, so this check cannot fail here.
      Intrinsics.checkNotNull(entity);
      entity.getBuySubscribe();
      LoginHelper.loginInProgress = entity.getSubMemberContributor();
    }
  }
}
