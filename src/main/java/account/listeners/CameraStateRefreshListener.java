/*
 * Click handler that toggles the camera flash and copies the state returned by toggleFlash onto
 * the torch button's selected flag. The button is never flipped locally, so it shows whatever
 * flash state the activity reports after each toggle.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.AccountSdkCameraActivity;
import com.milera.account.databinding.AccountsdkCameraActivityBinding;

import kotlin.jvm.internal.Intrinsics;

public final class CameraStateRefreshListener implements View.OnClickListener {
    public final AccountSdkCameraActivity owner;

    public CameraStateRefreshListener(AccountSdkCameraActivity accountSdkCameraActivity) {
        this.owner = accountSdkCameraActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AccountSdkCameraActivity accountSdkCameraActivity = this.owner;
        int i = AccountSdkCameraActivity.CAMERA_REQUEST_CODE;
        Intrinsics.checkNotNullParameter(accountSdkCameraActivity, "this$0");
        ((AccountsdkCameraActivityBinding) accountSdkCameraActivity.getDataBinding()).accountCameraTorchBtn.setSelected(accountSdkCameraActivity.toggleFlash());
    }
}
