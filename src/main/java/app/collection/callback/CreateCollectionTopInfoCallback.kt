/*
 * Passes the TopInfo payload of a response to topInfoLiveData on success.
 */
package app.collection.callback

import com.milera.community.ui.collection.bean.TopInfo
import com.milera.community.ui.collection.vm.CreateCollectionViewModel
import com.milera.core.net.WrapResponse

class CreateCollectionTopInfoCallback(val model: CreateCollectionViewModel): Function1<WrapResponse<TopInfo>, Unit>{
    override fun invoke(p1: WrapResponse<TopInfo>) {
        if(p1.isSuccessful()){
            model.topInfoLiveData.postValue(p1.data)
        }
        else{
            // Observers see null for a failed request, and TopInfoRefresher skips null, so no
            // details reload follows a failure.
            model.topInfoLiveData.postValue(null)
        }
    }
}
