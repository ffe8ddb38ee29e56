/*
 * Extends the profile check with the four option lists of the publish settings panel: cities,
 * industries, authorizations and online activities. Each loader copies the id that the current
 * draft in PublishDraftManager holds for its category into the matching selector's selectedId. It
 * then runs that selector through fetchListData and posts only successful responses to the
 * matching LiveData. loadData starts all four loaders. A failed load posts nothing, so observers
 * keep the previous list.
 */
package com.milera.community.ui.publish.vm

import androidx.lifecycle.MutableLiveData
import app.album.selection.PublishDraftManager
import app.publish.select.ActivitySelector
import app.publish.select.AuthorizationSelector
import app.publish.select.CitySelector
import app.publish.select.IndustrySelector
import com.milera.community.ui.publish.bean.PublishAuthorizationEntity
import com.milera.community.ui.publish.bean.PublishIndustryEntity
import com.milera.community.ui.publish.bean.PublishOnlineActivitiesEntity
import com.milera.community.ui.registerinfo.bean.CityEntity
import com.milera.core.net.WrapListResponse

class PublishSettingViewModel : PublishCheckViewModel() {

    /**
     * Each selector is one request object reused across loads, and every load overwrites its
     * selectedId.
     */
    val cityParams = CitySelector()
    val industryParams = IndustrySelector()
    val authorizationParams = AuthorizationSelector()
    val activityParams = ActivitySelector()
    // 所有城市数据
    var cityList: ArrayList<CityEntity> = arrayListOf()
    val cityListLiveData: MutableLiveData<WrapListResponse<CityEntity>> by lazy { MutableLiveData() }

    // 所有行业数据
    var industryList: ArrayList<PublishIndustryEntity> = arrayListOf()
    val industryListLiveData: MutableLiveData<WrapListResponse<PublishIndustryEntity>> by lazy { MutableLiveData() }

    var authorizationList: ArrayList<PublishAuthorizationEntity> = arrayListOf()
    val authorizationListLiveData: MutableLiveData<WrapListResponse<PublishAuthorizationEntity>> by lazy { MutableLiveData() }

    var activityList: ArrayList<PublishOnlineActivitiesEntity> = arrayListOf()
    val activityListLiveData: MutableLiveData<WrapListResponse<PublishOnlineActivitiesEntity>> by lazy { MutableLiveData() }

    var authorizationHistory: ArrayList<PublishAuthorizationEntity> = arrayListOf()


    /** Loads every list of the settings panel, as the panel does when it opens. */
    fun loadData() {
        // Each loader uses its own selector and LiveData, so this order only decides which request
        // starts first.
        loadCities()
        loadAuthorizations()
        loadIndustries()
        loadOnlineActivities()
    }

    // 加载授权列表
    fun loadAuthorizations() {
        // The safe call leaves selectedId null when the draft has no authorization chosen, instead
        // of throwing.
        authorizationParams.selectedId = PublishDraftManager.draftEntity.authorizationEntity?.id
        fetchListData(authorizationParams, refresh = false, loadingAnim = false) {
            if (it.isSuccessful()) {
                // postValue may be called from any thread and delivers on the main thread. If two
                // posts come before delivery, only the later value reaches observers.
                authorizationListLiveData.postValue(it)
            }
        }
    }

    fun loadCities() {
        // The city selection comes from the draft's categoryEntity id.
        cityParams.selectedId = PublishDraftManager.draftEntity.categoryEntity?.id
        fetchListData(cityParams, refresh = false, loadingAnim = false) {
            if (it.isSuccessful()) {
                // Only successful responses are posted. A failure leaves cityListLiveData
                // unchanged and notifies no observer.
                cityListLiveData.postValue(it)
            }
        }
    }

    // 加载行业列表
    fun loadIndustries() {
        // Null when the draft has no industry chosen.
        industryParams.selectedId = PublishDraftManager.draftEntity.publishIndustryEntity?.id
        fetchListData(industryParams, refresh = false, loadingAnim = false) {
            if (it.isSuccessful()) {
                industryListLiveData.postValue(it)
            }
        }
    }

    // 加载云活动列表
    fun loadOnlineActivities() {
        // Null when the draft has no online activity chosen.
        activityParams.selectedId = PublishDraftManager.draftEntity.onlineActivitiesEntity?.id
        fetchListData(activityParams, refresh = false, loadingAnim = false) {
            if (it.isSuccessful()) {
                // As with the other lists, a failed response is dropped without notice.
                activityListLiveData.postValue(it)
            }
        }
    }

}
