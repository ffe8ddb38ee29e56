/*
 * Turns a detail request's response into the detail view model's object LiveData: the payload on
 * success, or the Boolean false on failure.
 */
package app.collection.callback

import com.milera.community.ui.collection.vm.CollectionDetailsViewModel
import com.milera.core.net.WrapResponse

class CollectionDetailsDataCallback(val model: CollectionDetailsViewModel): Function1<WrapResponse<Any>, Unit>{
    override fun invoke(p1: WrapResponse<Any>) {
        if(p1.isSuccessful()){
            model.objectLiveData.postValue(p1.data)
        }
        else{
            // Observers of objectLiveData therefore get either the data or false, and must check
            // the type.
            model.objectLiveData.postValue(false)
        }
    }
}
