package app.webview.permission

import androidx.fragment.app.FragmentActivity
import com.renvozo.webview.fragment.RequestPermissionDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * launchWhenResumed block of WebViewHandler.showPermissionDialog: shows the permission dialog
 * once the activity is resumed (see [showRequestPermissionDialog]).
 */
class RequestPermissionDialogShower(
    private val dialog: RequestPermissionDialogFragment,
    private val activity: FragmentActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        dialog.showRequestPermissionDialog(activity)
    }
}
