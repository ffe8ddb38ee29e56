/*
 * Shows UpdateApp's UpdateDialogFragment on the activity's fragment manager, tagged
 * "UpdateDialogFragment".
 */
package app.webview.command

import androidx.fragment.app.FragmentActivity
import com.renvozo.webview.protocol.UpdateApp

fun updateApp(activity: FragmentActivity) = UpdateApp.UpdateDialogFragment().show(activity.supportFragmentManager, "UpdateDialogFragment")
