/*
 * Tracks runtime permissions for one activity, sorting each added permission into a granted,
 * denied or denied-forever list. addPermission does the sorting. requestPending asks the system
 * for the denied permission at index while a tip view covers the screen, or, when none is left but
 * some are denied forever, shows a guide dialog. The activity must forward
 * onRequestPermissionsResult, which removes the tip, updates the lists, reports through
 * resultCallback and moves on to the next request. dispatchResult then hands the overall outcome
 * to the action saved by onAllGranted. On Android 13 and later, a storage permission is requested
 * and checked as the two media-read permissions.
 */
package app.common

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import app.config.AppConfig
import app.dialog.PermissionGuideDialog
import app.utils.GD
import app.utils.GR
import app.utils.getColor
import app.utils.runSafely
import com.blankj.utilcode.util.LogUtils
import com.milera.common.R
import com.milera.core.R as CoreR

class PermissionRequester(private val activity: Activity) {
    /**
     * onRequestPermissionsResult ignores any request code not in this list.
     */
    private val requestCodes = listOf(1001, 1002, 1003, 1004, 1005)
    private val permissionRequestCodes = mapOf(
        Manifest.permission.CAMERA to requestCodes[0],
        Manifest.permission.RECORD_AUDIO to requestCodes[1],
        Manifest.permission.READ_EXTERNAL_STORAGE to requestCodes[2],
        Manifest.permission.WRITE_EXTERNAL_STORAGE to requestCodes[3],
        Manifest.permission.POST_NOTIFICATIONS to requestCodes[4]
    )
    /**
     * Texts shown in the tip view and the guide dialog; notifications start with no text.
     */
    private val permissionDescriptions = mutableMapOf(
        Manifest.permission.CAMERA to GR(R.string.common_text_camera_permission_desc),
        Manifest.permission.RECORD_AUDIO to GR(R.string.common_text_record_audio_permission_desc),
        Manifest.permission.WRITE_EXTERNAL_STORAGE to GR(R.string.common_text_save_sdcard_permission_desc),
        Manifest.permission.READ_EXTERNAL_STORAGE to GR(R.string.common_text_read_sdcard_permission_desc)
    )
    /**
     * Prefix for a preference flag recording that the system prompt was shown for a permission.
     * requestPending sets it and addPermission reads it.
     */
    private val popupKeyPrefix = "SHARED_KEY_PERMISSION_HAD_POPUP"
    private val requestedPermissions = mutableListOf<String>()
    private val pendingActions = mutableListOf<(Boolean) -> Unit>()
    private val grantedPermissions = mutableListOf<String>()
    private val deniedPermissions = mutableListOf<String>()
    private val deniedForeverPermissions = mutableListOf<String>()
    /**
     * Full-size text view that is added over the screen during a system request and removed when
     * the result arrives.
     */
    private val tipView = TextView(activity).apply {
        layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        setTextColor(getColor(R.color.color_ffffff))
        textSize = 16f
        setBackgroundColor(getColor(R.color.color_1a1c20))
        setPadding(GD(CoreR.dimen.dp_16).toInt(), GD(CoreR.dimen.dp_45).toInt(), GD(CoreR.dimen.dp_16).toInt(), GD(CoreR.dimen.dp_16).toInt())
    }
    /**
     * Receives -3 when a system request is sent, -2 when the guide dialog is shown, 0 when a
     * result is fully granted, and -1 when any part is refused.
     */
    private var resultCallback: (code: Int, permission: String) -> Unit = { _, _ -> }
    /** Whether the permission tip shows above the screen while the system asks. */
    var enableTip = true
    private lateinit var rationaleDialog: PermissionGuideDialog
    /**
     * Position in deniedPermissions of the next one to request; it grows on each refusal because
     * refused entries stay in the list.
     */
    private var index = 0
    /**
     * Gates dispatchResult, so the saved action runs only once a request round has begun.
     */
    private var started = false

    /**
     * Call after addPermission, because the decision depends on its lists; with nothing denied,
     * including when nothing was added, the action runs at once with true.
     */
    fun onAllGranted(action: (Boolean) -> Unit) {
        if (deniedForeverPermissions.isNotEmpty() || deniedPermissions.isNotEmpty()) {
            // Only the latest action is kept.
            pendingActions.clear()
            pendingActions.add(action)
        } else
            action(true)
    }

    fun addPermission(permission: String, description: String? = permissionDescriptions[permission]) : PermissionRequester{
        if(!requestedPermissions.contains(permission)) requestedPermissions.add(permission)
        val permissionList = mutableListOf<String>()
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && (permission == Manifest.permission.READ_EXTERNAL_STORAGE || permission == Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            permissionList.add(Manifest.permission.READ_MEDIA_IMAGES)
            permissionList.add(Manifest.permission.READ_MEDIA_VIDEO)
        }else{
            permissionList.add(permission)
        }
        if(permissionList.all { hasPermission(it) }){
            if(!grantedPermissions.contains(permission)) grantedPermissions.add(permission)
            deniedPermissions.remove(permission)
            // The if expression yields this list, so the remove call after the else block removes
            // the permission from denied-forever in this branch and from granted in the other.
            deniedForeverPermissions
        }else{
            // A rationale is offered only when the user refused once but may still be asked again.
            val shouldShowRationale = permissionList.any { activity.shouldShowRequestPermissionRationale(it) }
            LogUtils.d("isDeniedForever --> ${permission}是否能够弹出: ${shouldShowRationale}")
            var isDeniedForever = false
            // Without a rationale the permission was either never asked or refused for good, and
            // the stored flag tells these apart.
            if (!shouldShowRationale) {
                val key = popupKeyPrefix + "-$permission"
                val sharedPreferences = AppConfig.application.applicationContext
                    .getSharedPreferences("zc_inside_temp_shared_name", 0)
                if (sharedPreferences != null) {
                    isDeniedForever = sharedPreferences.getBoolean(key, false)
                }
            }
            if (isDeniedForever) {
                if (!deniedForeverPermissions.contains(permission)) deniedForeverPermissions.add(permission)
                deniedPermissions
            }
            else {
                if (!deniedPermissions.contains(permission)) deniedPermissions.add(permission)
                deniedForeverPermissions
            }.remove(permission)
            grantedPermissions
        }.remove(permission)
        // A null or unchanged description leaves the stored text as it is.
        if(description != null && permissionDescriptions[permission] != description){
            permissionDescriptions[permission] = description
        }
        return this
    }

    fun isPermissionGranted(permission: String): Boolean {
        val permissionList = mutableListOf<String>()
        var permission = permission
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && (permission == Manifest.permission.READ_EXTERNAL_STORAGE || permission == Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            permissionList.add(Manifest.permission.READ_MEDIA_IMAGES)
            // Reassigning makes the add below use video, so on API 33 READ_EXTERNAL_STORAGE checks
            // READ_MEDIA_IMAGES and READ_MEDIA_VIDEO.
            permission = Manifest.permission.READ_MEDIA_VIDEO
        }
        permissionList.add(permission)
        return permissionList.all{ hasPermission(it) }
    }

    fun requestPending() : PermissionRequester{
        var permission = ""
        // picks the denied permission at the current index, if there is one
        runSafely {
            if (deniedPermissions.isNotEmpty()) permission = deniedPermissions[index]
        }
        // Nothing is left to ask and no guide is needed.
        if (permission.isEmpty() && deniedForeverPermissions.isEmpty())  {
            return this
        }
        if (permission.isNotEmpty()) {
            // A permission without a request code is never sent to the system.
            permissionRequestCodes[permission]?.let {
                tipView.text = permissionDescriptions[permission]
                // The tip goes into the view with id mRootView when present, otherwise into the
                // decor view.
                if (enableTip) (activity.findViewById<RelativeLayout>(R.id.mRootView) ?: activity.window.decorView as? ViewGroup)?.addView(tipView)
                // Recording the prompt here lets a later refusal without rationale be classed as
                // denied forever.
                AppConfig.application.applicationContext
                    .getSharedPreferences("zc_inside_temp_shared_name", 0)
                    ?.edit()
                    ?.putBoolean(popupKeyPrefix + "-$permission", true)
                    ?.apply()
                val permissionList = mutableListOf<String>()
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && (permission == Manifest.permission.READ_EXTERNAL_STORAGE || permission == Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    permissionList.add(Manifest.permission.READ_MEDIA_IMAGES)
                    permissionList.add(Manifest.permission.READ_MEDIA_VIDEO)
                }else{
                    permissionList.add(permission)
                }
                ActivityCompat.requestPermissions(activity, permissionList.toTypedArray(), it)
                resultCallback(-3, permission)
            }
        } else {
            if (!enableTip) return this
            val hasDeniedForever = deniedForeverPermissions.isNotEmpty()
            started = true
            if (hasDeniedForever) {
                // The dialog uses the first denied-forever permission's text, falling back to the
                // storage text, and confirming it reports the outcome.
                rationaleDialog = PermissionGuideDialog(permissionDescriptions[deniedForeverPermissions[0]] ?: GR(R.string.common_text_save_sdcard_permission_desc), activity, GR(R.string.common_text_go_not_allow)).apply {
                    onConfirm = {
                        dispatchResult()
                    }
                    show()
                }
                resultCallback(-2, deniedForeverPermissions[0])
            }
        }
        return this
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray){
        // The tip is removed before the empty-result check, so it never stays on screen.
        if (requestCode !in requestCodes) return
        (activity.findViewById<RelativeLayout>(R.id.mRootView) ?: activity.window.decorView as? ViewGroup)?.removeView(tipView)
        // Empty arrays mean the system dialog was interrupted, so nothing is recorded.
        if (grantResults.isEmpty() || permissions.isEmpty()) return
        // Code 0 only when every result in this batch is granted.
        val code = if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            val permissionList = mutableListOf<String>()
            // Storage was requested as media permissions, so a media grant also clears the two
            // storage entries from the denied list.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                if(
                    permissions.any {
                        when (it) {
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO -> true
                            else -> false
                        }
                    }
                ){
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
            permissionList.addAll(permissions)
            permissionList.forEach{
                deniedPermissions.remove(it)
            }
            0
        }
        else{
            // The refused permission stays in the list and the index moves past it.
            index++
            -1
        }
        // Only the first permission of the batch is reported.
        resultCallback(code, permissions[0])
        // Asks for the next denied permission before the outcome is checked.
        requestPending()
        dispatchResult()
    }

    private fun dispatchResult(){
        // && binds tighter than ||, so this fires once started and either nothing is denied or the
        // index has passed every denied entry; with two denied and both refused, index becomes 2
        // and size is 2.
        if(deniedPermissions.isEmpty() && started || deniedPermissions.size <= index && started){
            if(!pendingActions.isNullOrEmpty()){
                // Passes true only when neither denied list has any entry.
                pendingActions.first().invoke(!deniedPermissions.any() && !deniedForeverPermissions.any())
            }
        }
    }

    /**
     * 判断是否有指定的权限
     *
     * @param permission 权限
     * @return `true`: 已获得权限<br></br>`false`: 未获得权限
     */
    private fun hasPermission(permission: String): Boolean {
        // A runtime grant alone is not enough; the app-op mode must also allow it.
        if(activity!!.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid() ) == PackageManager.PERMISSION_DENIED ){
            return false
        }

        val op = AppOpsManager.permissionToOp(permission)

        // A permission with no app-op is decided by the runtime check alone.
        if(TextUtils.isEmpty(op)){
            return true
        }

        val mode = (activity!!.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager)!!
            .checkOpNoThrow(op!!, android.os.Process.myUid(), activity!!.packageName)
        // Besides allowed and foreground, the mode value 5 is also accepted.
        return mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_FOREGROUND || mode == 5
    }
    /**
     * Starts over from the first denied permission; started is true only when nothing is denied
     * forever.
     */
    fun restart(): PermissionRequester {
        index = 0
        started = deniedForeverPermissions.isEmpty()
        requestPending()
        return this
    }

}
