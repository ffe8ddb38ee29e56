/*
 * Extension that shows this RequestPermissionDialogFragment on the given activity's fragment
 * manager, using the class name as its tag.
 */
package app.webview.permission

import androidx.fragment.app.FragmentActivity
import com.renvozo.webview.fragment.RequestPermissionDialogFragment

fun RequestPermissionDialogFragment.showRequestPermissionDialog(fragmentActivity: FragmentActivity) =
    show(fragmentActivity.supportFragmentManager, "RequestPermissionDialogFragment")
