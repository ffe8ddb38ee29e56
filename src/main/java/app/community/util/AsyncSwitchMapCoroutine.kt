/*
 * Runs one switch-map step for a MediatorLiveData. It computes the new source on the caller's
 * dispatcher, then on the main thread replaces the source tracked in the holder and forwards the
 * new source's values into the result.
 */
package app.community.util

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.milera.community.utils.`LiveDataXKt$asyncSwitchMap$1` as AsyncSwitchMapSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun <X, Y> AsyncSwitchMapCoroutine(
    switchFunction: Function<X, LiveData<Y>>,
    x: X,
    holder: AsyncSwitchMapSource,
    result: MediatorLiveData<Y>
) {
    val newLiveData: LiveData<Y>? = switchFunction.apply(x)

    // Sources of a MediatorLiveData may only be swapped on the main thread
    withContext(Dispatchers.Main) {
        @Suppress("UNCHECKED_CAST")
        val source: LiveData<Y>? = holder.source as LiveData<Y>?
        if (source == newLiveData) {
            return@withContext
        }
        if (source != null) {
            result.removeSource(source)
        }
        holder.source = newLiveData
        newLiveData?.let {
            result.addSource(it) {
                result.setValue(it)
            }
        }
    }
}
