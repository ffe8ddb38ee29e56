/*
 * Publishes only whether a collection-list request succeeded. It posts the Boolean from
 * isSuccessful to flagLiveData and drops the response body.
 */
package app.collection.callback

import androidx.lifecycle.MutableLiveData
import com.milera.community.ui.collection.vm.CollectionListViewModel
import com.milera.core.net.WrapResponse

class CollectionListResultCallback(private val model: CollectionListViewModel): Function1<WrapResponse<Any>, Unit>{
    override fun invoke(p1: WrapResponse<Any>) {
        model.flagLiveData.postValue(p1.isSuccessful())
    }
}
