/*
 * Reports the result of a create-collection request through nameLiveData as a String: the literal
 * "0" on success, or the response's msg on failure.
 */
package app.collection.callback

import com.milera.community.ui.collection.vm.CreateCollectionViewModel
import com.milera.core.net.WrapResponse

class CreateCollectionMessageCallback(val model: CreateCollectionViewModel): Function1<WrapResponse<Any>, Unit>{
    override fun invoke(p1: WrapResponse<Any>) {
        if(p1.isSuccessful()){
            model.nameLiveData.postValue("0")
        }
        else{
            model.nameLiveData.postValue(p1.msg)
        }
    }
}
