/*
 * Holds the request and observable state for a collection's detail page. handleIntent copies the
 * launch extras into keyword and pageSize. loadDetails then copies those values and the page
 * number into one shared request object and posts each response to responseLiveData. Because the
 * same request instance is reused on every call, a field such as sortType keeps its last value
 * between loads unless a refresh resets it.
 */
package com.milera.community.ui.collection.vm

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import app.collection.request.CollectionDetailsPageRequest
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.ui.collection.bean.CollectionDetailsEntity
import com.milera.core.net.WrapResponse

class CollectionDetailsViewModel : CommonVM() {

  /**
   * Each LiveData is built by its factory object only on first access, so observers and posters
   * share one instance.
   */
  val responseLiveData by lazy(DetailsResponseLiveDataFactory)

  val objectLiveData by lazy(DetailsObjectLiveDataFactory)

  val flagLiveData by lazy(DetailsFlagLiveDataFactory)

  val titleLiveData by lazy(DetailsTitleLiveDataFactory)

  @JvmField var loaded = false

  var pageSize = 28

  /**
   * The page's first load starts as soon as its content is added, before initViews: the id and
   * type the activity was started with are read here so that load asks for this collection.
   */
  override fun handleIntent(intent: Intent) {
    keyword = "${intent.getStringExtra("idStr")}"
    // Falls back to 28 when the extra is absent, the same as the field's default.
    pageSize = intent.getIntExtra("composition_type", 28)
  }

  var keyword = ""

  var sortOrder = ""

  var authorId = ""

  var filterText = ""

  var pageIndex = 1

  var cover = ""

  var collectionPageUrl = ""

  @JvmField var request: CollectionDetailsPageRequest =
      CollectionDetailsPageRequest()

  var page = 1
  var refresh = true
  /**
   * On refresh, sortType is forced back to 1; on a later page, the existing sortType on the shared
   * request is kept.
   */
  fun loadDetails(page: Int, refresh: Boolean) {
    if (refresh) {
      request.sortType = 1
    }
    this.page = page
    this.refresh = refresh
    request.pageSize = pageSize
    request.keyword = keyword
    request.page = page

    fetchDataSilent(request) {
      if (it.isSuccessful() && it.data != null) {
        // Only ever set to true here, so once one load succeeds it stays true through later failed
        // loads.
        loaded = true
      }
      // Failed and null-data responses are posted too, so observers must check isSuccessful
      // themselves.
      responseLiveData.postValue(it)
    }
  }

  object DetailsObjectLiveDataFactory : () -> MutableLiveData<Any> {

    override fun invoke(): MutableLiveData<Any> {
      return MutableLiveData()
    }
  }

  object DetailsFlagLiveDataFactory : () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> {
      return MutableLiveData()
    }
  }

  object DetailsTitleLiveDataFactory : () -> MutableLiveData<String> {
    override fun invoke(): MutableLiveData<String> {
      return MutableLiveData()
    }
  }

  object DetailsResponseLiveDataFactory :
      () -> MutableLiveData<WrapResponse<CollectionDetailsEntity>> {
    override fun invoke(): MutableLiveData<WrapResponse<CollectionDetailsEntity>> {
      return MutableLiveData()
    }
  }
}
