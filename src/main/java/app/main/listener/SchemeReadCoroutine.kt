/*
 * Loads the router route table from a cached scheme.json in the temp download directory into
 * RouterController. When that file is absent, it launches asset loading on a work scope instead.
 */
package app.main.listener

import android.content.Context
import app.router.RouterController
import app.scope.LifecycleScopes
import app.storage.DownloadDirs
import com.blankj.utilcode.util.GsonUtils
import com.milera.community.ui.main.view.MainViewModel
import java.io.File
import java.lang.reflect.Type
import kotlinx.coroutines.launch

/**
 * Returns as soon as the work-scope job is launched, so routes may not be set yet when this
 * completes.
 */
suspend fun schemeReadCoroutine(model: MainViewModel, context: Context) {
    // init router map
    val schemePath = DownloadDirs.getTempDir(true) + "scheme.json"
    val file = File(schemePath)
    if (file.exists()) {
        val schemeMapText = file.readText()
        // The subclassed token keeps the nested generic map type, which Gson needs to rebuild the
        // inner maps.
        val type: Type = SchemeMapToken().getType()
        val results: HashMap<String, HashMap<String, String>> = GsonUtils.fromJson(
            schemeMapText,
            type
        )
        RouterController.routes = results
    } else {
        // no cached scheme file yet
        LifecycleScopes.workScope.launch {
            loadRouterMapFromAssets(context)
        }
    }
}
