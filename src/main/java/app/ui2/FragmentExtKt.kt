/*
 * Keeps one list of exposure items per fragment class in a shared map. cacheExplores appends to
 * that list, and releaseExplores later hands each item to a callback and empties the list. Both
 * run inside the fragment's lifecycleScope.
 */
@file:JvmName("FragmentExtKt")

package app.ui2

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.base.util.ViewUtils
import com.blankj.utilcode.util.BarUtils
import com.milera.common.ext.CachedExploreBean
import com.milera.common.mvvm.view.BaseActivity
import com.milera.common.mvvm.view.BaseFragment
import kotlinx.coroutines.launch

/**
 * Caches an exposure item for this fragment, keyed by the fragment's class name.
 */
@Synchronized
fun BaseFragment<*>.cacheExplores(any: Any, position: Int) {
    lifecycleScope.launch {
        // The key is the simple class name, so all instances of one fragment class share a single
        // list.
        var list = cacheExplores[this@cacheExplores.javaClass.simpleName]
        if (list == null) {
            list = ArrayList()
            cacheExplores[this@cacheExplores.javaClass.simpleName] = list
        }
        list.add(CachedExploreBean(any, position))
    }
}

/**
 * Returns null when requireContext throws or when ViewUtils rejects the context.
 */
inline fun Fragment.getSafeContext(): Context? = try {
    requireContext().run {
        if (ViewUtils.isContextValid(this)) this else null
    }
} catch (exception: Exception) {
    null
}

private val cacheExplores = hashMapOf<String, MutableList<CachedExploreBean>>()

@Synchronized
fun <T> BaseFragment<*>.releaseExplores(explore: (T, Int) -> Unit) {
    lifecycleScope.launch {
        // If nothing was cached for this class, explore is never called.
        val list = cacheExplores[this@releaseExplores.javaClass.simpleName] ?: return@launch
        for (bean in list) {
            ViewUtils.safeRun {
                // The item is cast to T without a check. The list is cleared after the loop, so
                // each item is released once.
                explore(bean.any as T, bean.position)
            }
        }
        list.clear()
    }
}

/**
 * 沉浸式状态栏.
 */
fun BaseActivity<*>.applyStatusBarPadding(view: View? = null) {
    val childRootView = view
    val statusBarHeight = BarUtils.getStatusBarHeight()

    // With no view given, the activity's childRootView gets top padding equal to the status bar
    // height. The other sides are set to 0.
    if (childRootView == null) {
        this.childRootView?.setPadding(0, statusBarHeight, 0, 0)
    } else {
        childRootView.setPadding(0, statusBarHeight, 0, 0)
    }
}
