package com.milera.account.activity

import android.widget.Toast
import com.milera.account.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The camera can't take a picture yet (session not started, or the permission was denied): tells
 * the user on the main thread that the camera needs its permission and is not ready.
 */
internal suspend fun waitForCamera(activity: AccountSdkCameraActivity) = withContext(Dispatchers.Main) {
  Toast.makeText(activity, R.string.accountsdk_tip_permission_camera, Toast.LENGTH_SHORT).show()
}
