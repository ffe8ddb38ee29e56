/*
 * Walks a fragment through camera, microphone and storage permission requests one at a time, then
 * reports one overall outcome. Callers pass each permission through addPermission, which sorts it
 * into the granted, denied or permanently denied list. They then register a callback with
 * whenGranted and call request. requestNext shows a tip dialog and launches the system request for
 * the denied entry at currentIndex. PermissionResultHandler updates the lists and the index from
 * the result, then calls requestNext and notifyCallbacks, until the denied entries run out,
 * permanently denied ones get a guide dialog, and the callback learns whether everything was
 * granted.
 */
package app.common

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.text.TextUtils
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.config.AppConfig
import app.dialog.PermissionGuideDialog
import app.dialog.TipDialog
import app.ui2.PermissionResultCallback
import app.base.util.ViewUtils
import com.blankj.utilcode.util.LogUtils
import com.milera.common.R

class FragmentPermissionRequester(val activity: AppCompatActivity, frag: Fragment) {

    companion object {
        /**
         * requestNext only checks whether a permission has an entry here, so only these four
         * permissions are ever launched, and the numbers themselves are not read in this file.
         */
        val requestCodes = listOf(1001, 1002, 1003, 1004)
        val permissionCodes = mapOf(
            Manifest.permission.CAMERA to requestCodes[0],
            Manifest.permission.RECORD_AUDIO to requestCodes[1],
            Manifest.permission.READ_EXTERNAL_STORAGE to requestCodes[2],
            Manifest.permission.WRITE_EXTERNAL_STORAGE to requestCodes[3]
        )
        /**
         * Shared by every requester because it lives in the companion, so a description passed to
         * addPermission changes the text all instances show.
         */
        val permissionDescriptions = mutableMapOf(
            Manifest.permission.CAMERA to ViewUtils.getString(R.string.common_text_camera_permission_desc),
            Manifest.permission.RECORD_AUDIO to ViewUtils.getString(R.string.common_text_record_audio_permission_desc),
            Manifest.permission.WRITE_EXTERNAL_STORAGE to ViewUtils.getString(R.string.common_text_save_sdcard_permission_desc),
            Manifest.permission.READ_EXTERNAL_STORAGE to ViewUtils.getString(R.string.common_text_read_sdcard_permission_desc)
        )

        /**
         * Classifies the permission by its current state, so it must run for each permission
         * before whenGranted and request, and it can be called again to re-sort after settings
         * change.
         */
        fun addPermission(helper: FragmentPermissionRequester, permission: String, desc: String? = permissionDescriptions[permission]): FragmentPermissionRequester {
            if (!helper.requestedPermissions.contains(permission)) {
                helper.requestedPermissions.add(permission)
            }
            val permissionList = mutableListOf<String>()
            // On Android 13 and later the storage permissions are checked through the image and
            // video media permissions.
            val needsMediaPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (
                permission == Manifest.permission.READ_EXTERNAL_STORAGE ||
                permission == Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (needsMediaPermissions) {
                permissionList.add(Manifest.permission.READ_MEDIA_IMAGES)
                permissionList.add(Manifest.permission.READ_MEDIA_VIDEO)
            } else {
                permissionList.add(permission)
            }
            // Every mapped platform permission must be held; on Android 13, storage with only
            // images allowed still counts as not granted.
            val isGranted = permissionList.all { helper.isPermissionGranted(it) }
            if (isGranted) {
                if (!helper.grantedPermissions.contains(permission)) {
                    helper.grantedPermissions.add(permission)
                }
                helper.deniedPermissions.remove(permission)
                helper.permanentlyDeniedPermissions.remove(permission)
            } else {
                // Any mapped permission that can still show a rationale keeps the entry in the
                // askable denied list.
                val shouldShowRationale = permissionList.any { helper.activity.shouldShowRequestPermissionRationale(it) }
                LogUtils.d("isDeniedForever --> " + permission + "是否能够弹出: " + shouldShowRationale)
                // The rationale answer is false both before the first request and after a final
                // refusal, so the flag requestNext stores before launching tells the two apart.
                val shownBefore = if (!shouldShowRationale) {
                    val sharedPreferences = AppConfig.application.applicationContext
                        .getSharedPreferences("zc_inside_temp_shared_name", Context.MODE_PRIVATE)
                    sharedPreferences?.getBoolean("SHARED_KEY_PERMISSION_HAD_POPUP-${permission}", false) ?: false
                } else {
                    false
                }
                if (shownBefore) {
                    if (!helper.permanentlyDeniedPermissions.contains(permission)) {
                        helper.permanentlyDeniedPermissions.add(permission)
                    }
                    helper.deniedPermissions.remove(permission)
                } else {
                    if (!helper.deniedPermissions.contains(permission)) {
                        helper.deniedPermissions.add(permission)
                    }
                    helper.permanentlyDeniedPermissions.remove(permission)
                }
                helper.grantedPermissions.remove(permission)
            }
            if (desc != null) {
                if (permissionDescriptions[permission] != desc) {
                    permissionDescriptions[permission] = desc
                }
            }
            return helper
        }
    }

    /**
     * Position in deniedPermissions of the next entry to launch; the result handler moves it
     * forward once per refused launch, while a grant shrinks the list instead.
     */
    var currentIndex = 0
    /**
     * Gates notifyCallbacks; it stays false while permanently denied entries still wait for the
     * guide dialog.
     */
    var ready = false
    val requestedPermissions = mutableListOf<String>()
    /**
     * whenGranted keeps at most one entry, and notifyCallbacks calls only the first.
     */
    val pendingCallbacks = mutableListOf<(Boolean) -> Unit>()
    val grantedPermissions = mutableListOf<String>()
    val deniedPermissions = mutableListOf<String>()
    val permanentlyDeniedPermissions = mutableListOf<String>()
    /**
     * Receives -3 when a system request is launched, -2 when the guide dialog opens, and from the
     * handler 0 for a grant or -1 for a refusal.
     */
    var resultCallback: (Int, String) -> Unit = NoOpCallback
    /**
     * When false, requestNext shows no guide dialog for permanently denied entries and leaves
     * ready unchanged.
     */
    var enabled = true
    /**
     * Created once and reused, with its text replaced for each permission.
     */
    var tipDialog: TipDialog? = null
    var rationaleDialog: PermissionGuideDialog? = null
    var permissionLauncher: ActivityResultLauncher<Array<String>>?

    init {
        // Registration happens here, so the requester has to be built while the fragment may still
        // call registerForActivityResult.
        val handler = PermissionResultHandler(this)
        permissionLauncher = frag.run {
            val resultCallback = PermissionResultCallback(handler)
            registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions(),
                resultCallback as ActivityResultCallback<Map<String, Boolean>>
            )
        }
    }

    /**
     * With nothing denied, the callback runs at once with true and is not stored; otherwise it
     * replaces any callback stored before.
     */
    fun whenGranted(callback: (Boolean) -> Unit) {
        if (permanentlyDeniedPermissions.isEmpty() && deniedPermissions.isEmpty()) {
            callback(true)
        } else {
            pendingCallbacks.clear()
            pendingCallbacks.add(callback)
        }
    }

    fun requestNext(): FragmentPermissionRequester {
        var pendingPermission = ""
        var description = ""
        ViewUtils.safeRun(null, {
            // With denied [CAMERA, RECORD_AUDIO] and index 0, CAMERA is chosen; a grant removes
            // it, so index 0 then picks RECORD_AUDIO.
            if (deniedPermissions.isNotEmpty()) {
                pendingPermission = deniedPermissions[currentIndex]
            }
        }, 1)
        // No askable entry and nothing permanently denied leaves nothing to show.
        if (TextUtils.isEmpty(pendingPermission) && permanentlyDeniedPermissions.isEmpty()) {
            return this
        }
        if (!TextUtils.isEmpty(pendingPermission)) {
            // A denied permission outside permissionCodes is neither shown nor launched, and the
            // method returns.
            if (permissionCodes[pendingPermission] != null) {
                description = permissionDescriptions[pendingPermission] ?: description
                if (tipDialog == null) {
                    tipDialog = TipDialog(activity)
                }
                tipDialog?.run {
                    tipsText = description
                    show()
                }
                val sharedPreferences = AppConfig.application.applicationContext
                    .getSharedPreferences("zc_inside_temp_shared_name", Context.MODE_PRIVATE)
                // Written before launching so a later addPermission can read a missing rationale
                // as a permanent refusal.
                sharedPreferences?.edit()?.putBoolean("SHARED_KEY_PERMISSION_HAD_POPUP-${pendingPermission}", true)?.apply()
                val permissionList = mutableListOf<String>()
                val needsMediaPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (
                    pendingPermission == Manifest.permission.READ_EXTERNAL_STORAGE ||
                    pendingPermission == Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (needsMediaPermissions) {
                    permissionList.add(Manifest.permission.READ_MEDIA_IMAGES)
                    permissionList.add(Manifest.permission.READ_MEDIA_VIDEO)
                } else {
                    permissionList.add(pendingPermission)
                }
                permissionLauncher?.launch(permissionList.toTypedArray())
                resultCallback(-3, pendingPermission)
            }
            return this
        }
        // Reached only once no askable denied entry remains at currentIndex.
        if (!enabled) {
            return this
        }
        val showDialog = permanentlyDeniedPermissions.isNotEmpty()
        // Marks the round as finished so the guide dialog's confirm action can complete it.
        ready = true
        if (showDialog) {
            val firstPermission = permanentlyDeniedPermissions[0]
            // A permission without a description falls back to the storage-saving text.
            val permissionText = permissionDescriptions[firstPermission] ?: ViewUtils.getString(R.string.common_text_save_sdcard_permission_desc)
            rationaleDialog = PermissionGuideDialog(permissionText, activity, ViewUtils.getString(R.string.common_text_go_not_allow)).apply {
                // Confirming runs notifyCallbacks; with a permanently denied entry present, the
                // callback receives false.
                onConfirm = RecheckAction(this@FragmentPermissionRequester)
                show()
            }
            resultCallback(-2, firstPermission)
        }
        return this
    }

    fun notifyCallbacks() {
        // The round counts as finished when no denied entries remain or the index has passed the
        // end. For example, denied [RECORD_AUDIO] with index 1 after a refusal gives 1 <= 1, so
        // the callback runs with false.
        val allGranted = (deniedPermissions.isEmpty() && ready) || (deniedPermissions.size <= currentIndex && ready)
        if (allGranted && pendingCallbacks.isNotEmpty()) {
            val batch = pendingCallbacks
            val allPermissionsGranted = deniedPermissions.isEmpty() && permanentlyDeniedPermissions.isEmpty()
            batch.first()(allPermissionsGranted)
        }
    }

    fun isPermissionGranted(permission: String): Boolean {
        if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
            return false
        }
        // A permission with no matching app op is decided by the package check alone.
        val appOpMode = AppOpsManager.permissionToOp(permission) ?: return true
        if (TextUtils.isEmpty(appOpMode)) {
            return true
        }
        val appOpsManager = (activity.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager)!!
        val appOpMode2 = appOpsManager.checkOpNoThrow(appOpMode, Process.myUid(), activity.packageName)
        // Besides MODE_ALLOWED, foreground-only access and mode 5 also count as granted.
        return appOpMode2 == AppOpsManager.MODE_ALLOWED || appOpMode2 == AppOpsManager.MODE_FOREGROUND || appOpMode2 == 5
    }

    fun request(): FragmentPermissionRequester {
        currentIndex = 0
        // With permanently denied entries present, ready waits for requestNext to reach the guide
        // dialog, so notifyCallbacks cannot finish the round early.
        ready = permanentlyDeniedPermissions.isEmpty()
        requestNext()
        return this
    }
}
