/*
 * Holds the form state for creating or editing a collection: editable fields with defaults and two
 * request objects. No method here fills or sends the requests. Callers read and write the
 * @JvmField fields directly and observe the two lazily built LiveData.
 */
package com.milera.community.ui.collection.vm

import androidx.lifecycle.MutableLiveData
import app.collection.request.CreateCollectionRequest
import app.collection.request.UpdateCollectionRequest
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.ui.collection.bean.TopInfo

class CreateCollectionViewModel : CommonVM() {

  val nameLiveData by lazy(NameLiveDataFactory)

  val topInfoLiveData by lazy(TopInfoLiveDataFactory)

  @JvmField var privacy = 0

  var enabled: Boolean = false

  @JvmField var title: String = ""

  @JvmField var description: String = ""

  @JvmField var categoryId: Int = 1

  @JvmField var coverType: Int = 1

  @JvmField var coverUrl: String = ""

  /**
   * Declared val, so the same request instance lives as long as the ViewModel, and values set on
   * it persist across repeated submissions.
   */
  @JvmField val createRequest = CreateCollectionRequest()

  @JvmField val uploadRequest = UpdateCollectionRequest()

  object NameLiveDataFactory : () -> MutableLiveData<String> {
    override fun invoke(): MutableLiveData<String> {
      return MutableLiveData()
    }
  }

  object TopInfoLiveDataFactory : () -> MutableLiveData<TopInfo> {
    override fun invoke(): MutableLiveData<TopInfo> {
      return MutableLiveData()
    }
  }
}
