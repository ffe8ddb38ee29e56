/*
 * Handles the main config response. A successful response with data replaces
 * RouterController.routes and saves them as JSON through schemeWriteCoroutine. Any other response
 * launches schemeReadCoroutine with the view model and context.
 */
package app.main.listener

import android.content.Context
import app.router.RouterController
import app.scope.LifecycleScopes
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.milera.community.ui.main.view.MainViewModel
import com.milera.core.net.WrapResponse
import kotlinx.coroutines.launch

/**
 * 主配置请求回调
 */
internal class MainConfigResponseLambda(
    private val viewModel: MainViewModel,
    private val appContext: Context
) : (WrapResponse<HashMap<String, HashMap<String, String>>>) -> Unit {

    override fun invoke(response: WrapResponse<HashMap<String, HashMap<String, String>>>) {
        if (response.isSuccessful() && response.data != null) {
            RouterController.routes = response.data!!
            // The JSON is built before launching, so it holds the routes as just assigned.
            val schemeJson = GsonUtils.toJson(RouterController.routes)
            LifecycleScopes.workScope.launch {
                schemeWriteCoroutine(schemeJson)
            }
            return
        }

        try {
            LifecycleScopes.workScope.launch {
                schemeReadCoroutine(viewModel, appContext)
            }
        } catch (e: Exception) {
            // This catch sees only errors thrown by launch itself; failures inside
            // schemeReadCoroutine happen within the coroutine.
            LogUtils.e(e)
        }
    }
}
