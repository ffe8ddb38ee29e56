/*
 * Reports a status request's result to the detail view model as a Boolean on flagLiveData: true on
 * success, false otherwise. The response payload is never read.
 */
package app.collection.callback

import com.milera.community.ui.collection.vm.CollectionDetailsViewModel
import com.milera.core.net.WrapResponse

class CollectionDetailsStatusCallback(val model: CollectionDetailsViewModel): Function1<WrapResponse<Any?>, Unit>{
    override fun invoke(p1: WrapResponse<Any?>) {
        if(p1.isSuccessful()){
            model.flagLiveData.postValue(true)
        }
        else{
            model.flagLiveData.postValue(false)
        }
    }
}
