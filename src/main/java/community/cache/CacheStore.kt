/*
 * Process-wide LiveData cache, created on first access, with a loaded flag; clear() posts null.
 */
package community.cache

import androidx.lifecycle.MutableLiveData

object CacheStore {

    val cache by lazy { MutableLiveData<Any>() }

    var loaded: Boolean = false

    fun clear() = cache.postValue(null)
}
