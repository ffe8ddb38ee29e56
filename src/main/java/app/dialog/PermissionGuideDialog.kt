/*
 * Non-cancelable dialog that shows a tip and sends the user to a permission settings screen.
 * Button id 1000 picks a settings intent by Build.MANUFACTURER, using a vendor screen for four
 * exact values and PermissionSettingsHelper.openAppSettings for any other value or when a guarded
 * vendor launch throws; id 1001 runs onConfirm. Both paths end by dismissing the dialog. For one
 * manufacturer the target screen also depends on the version string returned by getMiUIVersion.
 */
package app.dialog

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import app.common.PermissionSettingsHelper
import app.base.util.getString
import com.milera.common.R
import java.io.BufferedReader
import java.io.InputStreamReader

class PermissionGuideDialog(
    private val tipsContent: String,
    context: Context,
    private val cancelText: String
) : BaseDialog(context) {

    /**
     * Ids other than 1000 and 1001 do nothing and leave the dialog open.
     */
    override fun onButtonClick(id: Int) {
        when (id) {
            // Open the manufacturer's permission settings page
            1000 -> {
                val manufacturer = Build.MANUFACTURER
                when {
                    // Matching is exact and case-sensitive, so a value such as "huawei" falls to
                    // the generic else branch.
                    manufacturer == "HUAWEI" -> {
                        try {
                            // The package name serves as the intent action and the explicit
                            // component decides what opens. This branch always adds NEW_TASK; the
                            // others add it only when context isn't an Activity, which Android
                            // requires for starting an activity from a non-Activity context.
                            val intent = Intent(context.packageName)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            val comp = ComponentName(
                                "com.huawei.systemmanager",
                                "com.huawei.permissionmanager.ui.MainActivity"
                            )
                            intent.component = comp
                            context.startActivity(intent)
                        } catch (e: RuntimeException) {
                            PermissionSettingsHelper.openAppSettings(context)
                        }
                    }
                    manufacturer == "Meizu" -> {
                        try {
                            val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            intent.putExtra("packageName", context.packageName)
                            if (context !is Activity) {
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }
                            context.startActivity(intent)
                        } catch (e: RuntimeException) {
                            PermissionSettingsHelper.openAppSettings(context)
                        }
                    }
                    manufacturer == "Xiaomi" -> {
                        // An empty string from getMiUIVersion, or any value other than V6 to V9,
                        // takes the else branch.
                        val version = getMiUIVersion()
                        val intent = Intent()
                        when {
                            // V6 and V7 open a different editor activity than V8 and V9; the
                            // action and package extra are the same for both.
                            version == "V6" || version == "V7" -> {
                                intent.action = "miui.intent.action.APP_PERM_EDITOR"
                                intent.setClassName(
                                    "com.miui.securitycenter",
                                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                                )
                                intent.putExtra("extra_pkgname", context.packageName)
                                if (context !is Activity) {
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                            }
                            version == "V8" || version == "V9" -> {
                                intent.action = "miui.intent.action.APP_PERM_EDITOR"
                                intent.setClassName(
                                    "com.miui.securitycenter",
                                    "com.miui.permcenter.permissions.PermissionsEditorActivity"
                                )
                                intent.putExtra("extra_pkgname", context.packageName)
                                if (context !is Activity) {
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                            }
                            else -> {
                                // Returns early after its own dismiss, so the startActivity and
                                // the dismiss below are skipped.
                                PermissionSettingsHelper.openAppSettings(context)
                                dismiss()
                                return
                            }
                        }
                        context.startActivity(intent)
                    }
                    manufacturer == "Sony" -> {
                        try {
                            val intent = Intent(context.packageName)
                            val comp = ComponentName(
                                "com.sonymobile.cta",
                                "com.sonymobile.cta.SomcCTAMainActivity"
                            )
                            intent.component = comp
                            if (context !is Activity) {
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }
                            context.startActivity(intent)
                        } catch (e: RuntimeException) {
                            PermissionSettingsHelper.openAppSettings(context)
                        }
                    }
                    else -> {
                        PermissionSettingsHelper.openAppSettings(context)
                    }
                }

                dismiss()
            }
            // onConfirm runs before dismiss.
            1001 -> {
                onConfirm()
                dismiss()
            }
            else -> {}
        }
    }

    /**
     * Runs getprop for the version property and returns the first output line. Any Throwable
     * returns an empty string, including the NullPointerException from the null check Kotlin adds
     * when readLine's platform result is assigned to the non-null line. The reader is closed on
     * both paths.
     */
    private fun getMiUIVersion(): String {
        val line: String
        var input: BufferedReader? = null
        try {
            val p = Runtime.getRuntime().exec(
                arrayOf("getprop", "ro.miui.ui.version.name")
            )
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            line = input.readLine()
        } catch (ex: Throwable) {
            try {
                input?.close()
            } catch (e: RuntimeException) {
            }
            return ""
        }
        try {
            input?.close()
        } catch (e: RuntimeException) {
        }
        return line
    }


    override fun getContentText(): String? {
        return tipsContent
    }


    override fun getCancelText(): String? {
        return cancelText
    }

    override fun getAgreeText(): String? {
        return getString(R.string.common_text_go_open)
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun isCancelableDialog(): Boolean {
        return false
    }

    /**
     * Defaults to a no-op, so button 1001 only dismisses unless a caller assigns this.
     */
    var onConfirm: () -> Unit = {}

}
