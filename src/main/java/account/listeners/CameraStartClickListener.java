/*
 * Click handler that triggers a photo capture on the owning camera activity by calling
 * takePicture.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.AccountSdkCameraActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CameraStartClickListener implements View.OnClickListener {
    public final AccountSdkCameraActivity owner;

    public CameraStartClickListener(AccountSdkCameraActivity accountSdkCameraActivity) {
        this.owner = accountSdkCameraActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AccountSdkCameraActivity accountSdkCameraActivity = this.owner;
        int i = AccountSdkCameraActivity.CAMERA_REQUEST_CODE;
        Intrinsics.checkNotNullParameter(accountSdkCameraActivity, "this$0");
        // The argument is fixed at true for every capture started from this button.
        accountSdkCameraActivity.takePicture(true);
    }
}
