/*
 * Click handler for the camera screen's back control that delegates to the activity's
 * OnBackPressedDispatcher. Back callbacks registered on the activity are therefore consulted
 * before the default handling.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.AccountSdkCameraActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CameraBackClickListener implements View.OnClickListener {
    public final AccountSdkCameraActivity owner;

    public CameraBackClickListener(AccountSdkCameraActivity accountSdkCameraActivity) {
        this.owner = accountSdkCameraActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AccountSdkCameraActivity accountSdkCameraActivity = this.owner;
        int i = AccountSdkCameraActivity.CAMERA_REQUEST_CODE;
        Intrinsics.checkNotNullParameter(accountSdkCameraActivity, "this$0");
        accountSdkCameraActivity.getOnBackPressedDispatcher().onBackPressed();
    }
}
