package app.main.listener

import android.content.Context
import app.router.NestedMapTypeToken
import app.router.RouterController
import com.blankj.utilcode.util.GsonUtils

/**
 * 读取本地路由表 JSON 并写入 RouterController
 */
internal fun loadRouterMapFromAssets(context: Context) {
    val inputStream = context.assets.open("router_map.json")
    val size = inputStream.available()
    val buffer = ByteArray(size)
    inputStream.read(buffer)
    inputStream.close()
    // Kotlin's String(ByteArray) decodes as UTF-8.
    val json = String(buffer)
    // Parsed into the nested map shape that replaces RouterController.routes.
    val type = NestedMapTypeToken().type
    RouterController.routes = GsonUtils.fromJson(json, type)
}
