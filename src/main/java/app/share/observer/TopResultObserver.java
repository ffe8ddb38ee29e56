/*
 * Handles the result of a pin-to-top toggle from the share dialog. A successful response with data
 * posts a ShareActionResultEvent with the item's id and dismisses the dialog. It then toasts and
 * reports the new state through onActionResult as "top", with 1 or 0 and an empty password string.
 * Failure or missing data falls through to a single toast, from the server message or a
 * network-error resource.
 */
package app.share.observer;

import androidx.lifecycle.Observer;

import app.base.util.ViewUtils;

import app.common.ToastUtil;

import com.milera.community.R;
import com.milera.community.ui.share.bean.ShareActionResultEntity;
import com.milera.community.ui.share.bean.ShareActionResultEvent;
import com.milera.community.ui.share.view.ShareDialogFragment;
import com.milera.core.net.WrapResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import org.greenrobot.eventbus.EventBus;

public final class TopResultObserver
  implements Observer
{
  public final ShareDialogFragment dialog;

  public TopResultObserver(ShareDialogFragment dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onChanged(Object value)
  {
    ShareDialogFragment dialog = this.dialog;
    WrapResponse wrapResp = (WrapResponse) value;
    Intrinsics.checkNotNullParameter(dialog, "this$0");
    String msg;
    if (wrapResp.isSuccessful())
    {
      if (wrapResp.getData() != null)
      {
        EventBus.getDefault()
                .post(new ShareActionResultEvent(
                    ((ShareActionResultEntity) wrapResp.getData()).getId(), 2, 0, 4, null));
        dialog.dismiss();
        // A returned status of 1 means pinned; any other status, such as 0 or 2, is treated as
        // unpinned and reported as 0.
        boolean isSuccess = (wrapResp.getData() != null) && ((ShareActionResultEntity) wrapResp.getData())
                                                                                                .getStatus() == 1;
        Function3<? super String, ? super Integer, ? super String, Unit> actionCallback;
        if (isSuccess)
        {
          actionCallback = dialog.onActionResult;
          ToastUtil.showToast(ViewUtils.getString(R.string.text_place_up_success));
          actionCallback.invoke("top", 1, "");
        }
        else
        {
          actionCallback = dialog.onActionResult;
          ToastUtil.showToast(ViewUtils.getString(R.string.text_place_up_cancel_success));
          actionCallback.invoke("top", 0, "");
        }
        return;     //结束函数
      }
      // Reached only when the response is successful but carries no data.
      msg = ViewUtils.getString(R.string.text_net_error);
    }
    else
    {
      msg = wrapResp.getMsg();
    }
    ToastUtil.showToast(msg);
  }
}
