/*
 * Holds the query state for a search results screen: the current word, tab and page, plus one
 * LiveData per result kind. setSearchWord and setCurrentTab reset the page and report whether
 * anything changed, so callers can decide whether to reload. fetchPage then builds a request from
 * that state and hands the results to SearchCardCallback. Search history lives in the shared
 * SearchConfigHolder, which both setSearchWord and removeHistoryWord edit.
 */
package com.milera.community.ui.search.viewmodel

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.base.util.ViewUtils
import app.search.viewmodel.SearchCardCallback
import app.search.helper.SearchConfigHolder
import app.search.model.SearchCardModel
import com.milera.common.mvvm.viewmodel.MtCommonVM
import com.milera.community.bean.CoolFriendBean
import com.milera.community.feed.bean.CardCommonBean
import com.milera.community.feed.bean.Folder
import com.milera.community.feed.bean.TabBean
import com.milera.community.ui.search.bean.DesignServiceBean
import com.milera.community.ui.search.bean.ImageBean
import com.milera.community.ui.search.bean.WrapSearchListBean
import com.milera.core.net.WrapListResponse
import com.milera.core.net.WrapResponse

class SearchResultViewModel : MtCommonVM() {
    companion object {
        @JvmStatic
        fun removeHistoryWord(model: SearchResultViewModel, code: String, targetWord: String) {
            // Only result code 22004 removes the word. The enabled flag is set only when the word
            // was actually in the history list.
            if (code == "22004" && SearchConfigHolder.pendingWords.remove(targetWord)) {
                SearchConfigHolder.enabled = true
            }
        }

        @JvmStatic
        fun fetchPage(model: SearchResultViewModel, isReload: Boolean, slientRefresh: Boolean = false): Unit {
            // A null tab passes a null id to the request.
            val request = SearchCardModel(model.searchWord, model.currentTab?.id)
            if (!isReload) {
                // Loading more bumps the page first, so from page 1 the request asks for page 2. A
                // reload leaves both the model's page and the request's own default page
                // untouched.
                request.page = ++model.page
            }
            // A silent refresh passes false as the third argument, the opposite of slientRefresh.
            model.fetchListData(request, isReload, !slientRefresh, SearchCardCallback(model, request))
        }
    }

    @JvmField var currentTab: TabBean? = null

    @JvmField var sourcePageId = ""
    @JvmField var searchWord = ""
    var page = 1
    var previousWord = ""

    // liveData
    val searchListLiveData: MutableLiveData<WrapResponse<WrapSearchListBean>?> by ViewUtils.lazyFast_Factory { MutableLiveData() }
    val friendLiveData: MutableLiveData<WrapListResponse<CoolFriendBean>?> by ViewUtils.lazyFast_Factory { MutableLiveData() }
    val designServiceLiveData: MutableLiveData<WrapListResponse<DesignServiceBean>?> by ViewUtils.lazyFast_Factory { MutableLiveData() }
    val folderLiveData: MutableLiveData<WrapListResponse<Folder>?> by ViewUtils.lazyFast_Factory { MutableLiveData() }
    val imageLiveData: MutableLiveData<WrapListResponse<ImageBean>?> by ViewUtils.lazyFast_Factory { MutableLiveData() }
    val cardLiveData: MutableLiveData<WrapListResponse<CardCommonBean>?> by ViewUtils.lazyFast_Factory { MutableLiveData() }

    override fun isSubStatusEnabled(): Boolean = true

    fun setSearchWord(searchWord: String): Boolean {

        // An unchanged word returns false and keeps the page and history as they are.
        if (this.searchWord == searchWord) return false
        page = 1
        this.searchWord = searchWord

        // move the word to the front of the search history
        if (!TextUtils.isEmpty(searchWord)) {
            val words = SearchConfigHolder.pendingWords
            if (!words.isEmpty()) {
                val firstWord = words.first()
                // For example, history [a, b, c] searched with b becomes [b, a, c]. If b is
                // already first, the list and the enabled flag are left alone.
                if (firstWord == searchWord) return true else words.remove(searchWord)
            }
            // With an empty history the word simply becomes the only entry.
            words.add(0, searchWord)
            SearchConfigHolder.enabled = true
        }
        return true
    }

    fun setCurrentTab(currentTab: TabBean): Boolean {
        // The comparison uses TabBean equality, so an equal tab object also counts as unchanged
        // and keeps the current page.
        if (this.currentTab == currentTab) return false
        page = 1
        this.currentTab = currentTab
        return true
    }

    override fun handleBundle(bundle: Bundle?) {
        bundle?.run {
            sourcePageId = getString("INTENT_KEY_SOURCE_PAGE_ID", "")
        }
    }
}
