/*
 * Handles a scan-login response: if it carries data, the data is read as a JSON string into a
 * result bean, and a false result shows the bean's message as a toast; then the activity finishes.
 */
package app.scan.handler;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;

import com.blankj.utilcode.util.GsonUtils;
import com.milera.community.ui.scan.ScanCodeForLoginResultBean;
import com.milera.community.ui.scan.view.ScanConfirmLoginActivity;
import com.milera.core.net.WrapResponse;

import kotlin.jvm.internal.Intrinsics;

public final class LoginResultObserver implements Observer {

  public final ScanConfirmLoginActivity activity;

  public LoginResultObserver(ScanConfirmLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onChanged(Object value) {
    Intrinsics.checkNotNullParameter(activity, "this$0");
    WrapResponse wrapResponse = (WrapResponse) value;
    if (wrapResponse.getData() != null) {
      ScanCodeForLoginResultBean loginResultBean = GsonUtils.fromJson((String) wrapResponse.getData(),
          ScanCodeForLoginResultBean.class);
      if (!loginResultBean.getResult()) {
        ToastUtil.showToast(loginResultBean.getMsg());
      }
    }
    // Sits outside the null check, so a response without data still closes the screen.
    activity.finish();
  }
}
