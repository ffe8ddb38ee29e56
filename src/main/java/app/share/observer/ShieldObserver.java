/*
 * Handles the Boolean outcome of a shield toggle. True dismisses the share dialog, shows a toast
 * chosen by the dialog's current loaded flag, and then inverts that flag. False shows only a
 * network-error toast and leaves the flag unchanged.
 */
package app.share.observer;

import androidx.lifecycle.Observer;

import app.base.util.ViewUtils;

import app.common.ToastUtil;

import com.milera.community.R;
import com.milera.community.ui.share.view.ShareDialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ShieldObserver
  implements Observer
{
  public final ShareDialogFragment dialog;

  public ShieldObserver(ShareDialogFragment dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onChanged(Object value)
  {
    ShareDialogFragment dialog = this.dialog;
    Boolean result = (Boolean) value;
    Intrinsics.checkNotNullParameter(dialog, "this$0");
    // A null value throws here, before any dismissal or toast.
    Intrinsics.checkNotNullExpressionValue(result, "it");
    boolean loaded = result;
    if (loaded)
    {
      dialog.dismiss();
      String toastText;
      // The old flag picks the toast before it is flipped: true gives the cancelled-shield text
      // and ends as false, while false gives the shielded text and ends as true.
      boolean wasLoaded = dialog.loaded;
      if (wasLoaded)
      {
        toastText = ViewUtils.getString(R.string.text_already_cancel_shield);
      }
      else
      {
        toastText = ViewUtils.getString(R.string.text_already_shield);
      }
      ToastUtil.showToast(toastText);
      if (!wasLoaded)
      {
        loaded = true;
      }
      else
      {
        loaded = false;
      }
      dialog.loaded = loaded;
    }
    else
    {
      ToastUtil.showToast(ViewUtils.getString(R.string.text_net_error));
    }
  }
}
