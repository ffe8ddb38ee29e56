package app.common

import android.Manifest
import android.os.Build

internal class PermissionResultHandler(private val requester: FragmentPermissionRequester) : (Map<String, Boolean>) -> Unit {

    override fun invoke(results: Map<String, Boolean>) {
        // An empty map leaves all state and callbacks untouched.
        if (results.isEmpty()) return
        requester.tipDialog?.dismiss()
        var indexAdvanced = false
        results.forEach { (permission, isGranted) ->
            var resultCode = -1
            if (isGranted) {
                val mediaPermissions = arrayOf(permission)
                val resolvedPermissions = mutableListOf<String>()
                // On Android 13 and later, a granted media permission clears the storage names as
                // well, because the denied list is keyed by those names, unless image or video
                // access was refused in the same launch.
                val hasMediaPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mediaPermissions.any {
                    it == Manifest.permission.READ_MEDIA_IMAGES || it == Manifest.permission.READ_MEDIA_VIDEO || it == Manifest.permission.READ_MEDIA_AUDIO
                }
                if (hasMediaPermissions && results[Manifest.permission.READ_MEDIA_IMAGES] != false &&
                    results[Manifest.permission.READ_MEDIA_VIDEO] != false) {
                    resolvedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                    resolvedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                resolvedPermissions.addAll(mediaPermissions)
                resolvedPermissions.forEach { perm ->
                    if (requester.deniedPermissions.contains(perm)) {
                        requester.deniedPermissions.remove(perm)
                    }
                }
                resultCode = 0
            } else {
                val currentIndex = requester.currentIndex
                // A refusal moves requestNext on to the next denied entry, once per launch.
                if (!indexAdvanced) {
                    requester.currentIndex = currentIndex + 1
                    indexAdvanced = true
                }
            }
            requester.resultCallback(resultCode, permission)
        }
        // requestNext runs first so it can launch the next prompt or set ready before callbacks
        // are checked.
        requester.requestNext()
        requester.notifyCallbacks()
    }
}
