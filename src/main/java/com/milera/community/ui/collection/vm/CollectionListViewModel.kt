/*
 * Loads the collection list for an object and publishes it through lazily created LiveData. The
 * three arguments of loadList go straight into a new CollectionListRequest on each call.
 */
package com.milera.community.ui.collection.vm

import androidx.lifecycle.MutableLiveData
import app.collection.request.CollectionListRequest
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.ui.collection.bean.CollectionListEntity

class CollectionListViewModel : CommonVM() {

  val listLiveData by lazy(ListLiveDataFactory)

  val flagLiveData by lazy(ListFlagLiveDataFactory)

  fun loadList(objId: String, objType: Int, type: Int) {
    fetchData(CollectionListRequest(objId, objType, type), true) {
      // A failed or empty response posts nothing, so observers keep the previous list and get no
      // signal of the failure.
      if (it.isSuccessful() && it.data != null) {
        listLiveData.postValue(it.data)
      }
    }
  }

  object ListLiveDataFactory : () -> MutableLiveData<ArrayList<CollectionListEntity>> {
    override fun invoke(): MutableLiveData<ArrayList<CollectionListEntity>> {
      return MutableLiveData()
    }
  }

  object ListFlagLiveDataFactory : () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> {
      return MutableLiveData()
    }
  }
}
