/*
 * Runs a search screen made of an input view, a suggestion list with a cover view laid over it,
 * and a container that swaps between a home fragment and a results fragment. Typing a non-blank
 * key asks the view model for suggestions, and clearing the key goes back to the home fragment. A
 * submitted word, whether typed, picked from a suggestion or sent from a results tab, is tracked,
 * resets the filter selections and is shown in the results fragment. A picked photo is resized,
 * checked and uploaded in a coroutine, and failure messages go to the history live data that
 * observeData watches.
 */
package com.milera.community.ui.search.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.applyStatusBarPadding
import app.common.PermissionRequester
import app.common.ToastUtil
import app.dialog.LoadingDialog
import app.ad.callback.EventCallback
import app.script.ActivityLauncher
import album.fetch.AlbumLauncher
import app.search.helper.SearchConfigHolder
import app.search.helper.SearchFilterDataHelper
import app.search.helper.SearchHistoryHolder
import app.search.listener.ClearAssociateRunnable
import app.search.listener.OpenProfileAction
import app.search.listener.PicSearchUploadObserver
import app.search.listener.SearchActivityCallback
import app.search.listener.SearchAssociateObserver
import app.search.listener.SearchTouchListener
import app.search.viewmodel.SearchAssociateCallback
import app.base.util.ViewUtils
import app.base.util.getResString
import app.base.util.show
import app.search.viewmodel.uploadSearchPic
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.milera.common.R as CommonR
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.ext.addDecoration
import com.milera.common.mvvm.view.CommonBaseActivity
import com.milera.community.R
import com.milera.community.bean.CoolFriendBean
import com.milera.community.ui.album.config.model.Photo
import com.milera.community.ui.search.decor.AssociateItemDecoration
import com.milera.community.ui.search.holder.AssociateFriendHolder
import com.milera.community.ui.search.holder.AssociateWordHolder
import com.milera.community.ui.search.viewmodel.SearchCentreViewModel
import kotlinx.android.synthetic.main.activity_home_search.*
import kotlinx.coroutines.launch
import java.io.File

class SearchActivity : CommonBaseActivity<SearchCentreViewModel>(), EventCallback {

    companion object {

        /**
         * Shared across instances and sent as "is_search_results_page" with every tracked search
         * click; initViews resets it to 0 each time the screen is built.
         */
        @JvmField var isSearchResultsPage = 0

        /**
         * Puts the source page id, hint text and hint link into the intent extras; the same
         * source-page key is reused for the arguments of the results fragment.
         */
        fun start(context: Context, pageId: String, initialTips: String, tipsLinkUrl: String) {
            val intent = Intent(context, SearchActivity::class.java)
            val bundle = Bundle()
            bundle.putString("INTENT_KEY_SOURCE_PAGE_ID", pageId)
            bundle.putString("INTENT_KEY_INITIAL_TIPS", initialTips)
            bundle.putString("INTENT_KEY_INITIAL_LINK", tipsLinkUrl)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    @JvmField val adapter = MultiTypeAdapter()
    @JvmField val items = Items()
    /**
     * Created on the first photo pick and reused by later picks.
     */
    @JvmField var loadingDialog: LoadingDialog? = null
    private val permissionHelper by lazy { PermissionRequester(this) }
    /**
     * Built on first use, with this activity set as its word click listener.
     */
    private val centreFragment by lazy {
        CentreFragment().apply {
            wordClickListener = this@SearchActivity
        }
    }
    /**
     * Reads viewModel.sourcePageId on first access, so it must not be touched before the view
     * model exists; tab selections feed back into onCallbackChangedSearchContent.
     */
    private val resultBoxFragment by lazy {
        val sourcePageId = viewModel.sourcePageId
        ResultBoxFragment().apply {
            onTabSelected = this@SearchActivity::onCallbackChangedSearchContent
            val fragmentArguments = Bundle()
            fragmentArguments.putString("INTENT_KEY_SOURCE_PAGE_ID", sourcePageId)
            arguments = fragmentArguments
        }
    }

    /**
     * Null until initViews shows the home fragment; showFragment uses it to hide the previous
     * fragment and to skip showing the same one twice.
     */
    private var currentFragment: Fragment? = null

    override fun onEvent(word: String, searchType: Int): Unit = onCallbackChangedSearchContent(word, searchType)

    /**
     * A blank word such as "   " trims to empty and falls back to the hint: with no initial data
     * it shows a toast and stops, otherwise it tracks initialTips as search type 1 and opens
     * initialLink in a web view.
     */
    private fun onCallbackChangedSearchContent(word: String, searchType: Int) {
        val searchWord = word.trim()
        if (searchWord.isEmpty()) {
            viewModel.run {
                if (!hasInitialData()) {
                    ToastUtil.showToast(getResString(R.string.text_search_content_must_be_not_null))
                    return
                }

                mSearchView.clearInputFocus()

                if (hasInitialData()) {
                    trackSearchClick(initialTips, 1)
                    ActivityLauncher.Launcher.openWebView(this@SearchActivity, initialLink)
                }
            }

            return
        }

        // Only the emptiness test uses the trimmed text, so a word like " cat " is tracked and
        // written back into the input with its spaces.
        mSearchView.apply {
            clearInputFocus()
            trackSearchClick(word, searchType)
            LogUtils.dTag("SearchFiltrateDataHelper_TAG", "resetAllOptions...")
            // Clearing the selected filter indexes makes each new search start with no filters
            // applied.
            SearchFilterDataHelper.selectedIndexes.clear()
            setInputText(word)
        }
        showFragment(resultBoxFragment)
        resultBoxFragment.also {
            if (word.isNotEmpty()) {
                it.searchWord = word
                it.initialStage = searchType
                // If the fragment is already attached, its view model gets the new word and the
                // data reloads; if not, only the fields are set.
                if (it.isAdded) {
                    (it.viewModel as com.milera.community.ui.search.viewmodel.SearchResultViewModel).setSearchWord(it.searchWord)
                    it.refreshData(true)
                }
            }
        }

        // Clears the suggestion list 200 ms later on the main thread instead of right away.
        Handler(Looper.getMainLooper()).postDelayed(ClearAssociateRunnable(this), 200)
    }

    /**
     * Sends one "search_click" event with the keyword, source page, search type and the shared
     * results-page flag.
     */
    private fun trackSearchClick(keyword: String, searchType: Int) {
        val params = HashMap<String, Any>().apply {
            put("keyword", keyword)
            put("source_page", viewModel.sourcePageId)
            put("search_type", searchType)
            put("is_search_results_page", isSearchResultsPage)
        }
        ViewUtils.trackEvent("search_click", params)

    }

    override fun getLayoutId(): Int = R.layout.activity_home_search

    override fun initViews() {
        applyStatusBarPadding(null)
        // Reset here so that clicks tracked on a freshly built screen report 0.
        isSearchResultsPage = 0

        mSearchAssociateListView.addDecoration(AssociateItemDecoration())
        adapter.items = items
        val associateWordHolder = AssociateWordHolder(this, this)
        // Tapping a friend suggestion drops input focus and then runs the profile-opening action
        // for that bean.
        val associateFriendHolder = AssociateFriendHolder(this) { coolFriendBean ->
            mSearchView.clearInputFocus()
            ViewUtils.runAction(OpenProfileAction(this, coolFriendBean))
        }
        // Items are rendered by their class: String entries use the word holder and CoolFriendBean
        // entries use the friend holder.
        adapter.register(String::class.java, associateWordHolder)
        adapter.register(CoolFriendBean::class.java, associateFriendHolder)

        mSearchAssociateListView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mSearchAssociateListView.adapter = adapter

        // 初始默认显示搜索首页
        showFragment(centreFragment)

        val coverView = mSearchAssociateCoverView
        coverView.setOnClickListener {
            // Ignore repeated clicks within one second
            val lastClickTime = coverView.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
            // The last click time is kept in a view tag. For example, a click at 5000 ms followed
            // by one at 5600 ms gives a gap of 600 < 1000, so the second click returns early; a
            // missing or non-Long tag lets the click through.
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            coverView.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            /*屏蔽事件防穿透*/
        }
        mSearchAssociateListView.setOnTouchListener(SearchTouchListener(this))

        mSearchView.also {
            it.setOnTextChangedListener { key ->

                associateWordHolder.keyword = key   //  更新已输入的关键字
                associateFriendHolder.keyword = key   //  更新已输入的关键字

                // An empty key shows the home fragment again; if SearchConfigHolder.enabled is
                // set, the recent section is rebuilt once and the flag is switched off.
                if (key.isEmpty()) {
                    Handler(Looper.getMainLooper()).postDelayed(ClearAssociateRunnable(this), 200)
                    showFragment(centreFragment)
                    val fragment = centreFragment
                    if (SearchConfigHolder.enabled) {
                        SearchConfigHolder.enabled = false
                        fragment.updateRecentSection(true)
                        fragment.adapter.notifyDataSetChanged()
                    }
                } else {
                    // Any non-empty key shows the cover and the list, but a request goes out only
                    // for non-blank text, so "  " shows the overlay without fetching.
                    mSearchAssociateCoverView.show()
                    mSearchAssociateListView.show()
                    val model = viewModel
                    if (key.trim().isNotEmpty()) {
                        // The keyword has to be set on the requester before the silent fetch,
                        // because the fetch receives the requester itself.
                        model.suggestionRequester.keyword = key
                        model.fetchDataSilent(model.suggestionRequester, SearchAssociateCallback(model))
                    }
                }
            }
            // The hint is the same initialTips that a blank submission falls back to.
            it.setHintText(viewModel.initialTips)
            it.setOnTextSearchListener(this)
            it.setOnClickedSearchPicListener {
                // TIRAMISU and above skip READ_EXTERNAL_STORAGE. Older versions request it, and
                // the pick starts from the callback once it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    uploadPicture()
                } else {
                    permissionHelper.addPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    permissionHelper.restart()
                    // Registered after restart, so the photo pick starts from this callback once
                    // every requested permission is granted.
                    permissionHelper.onAllGranted(SearchActivityCallback(this))
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public override fun observeData() {
        // Suggestion results go to SearchAssociateObserver; the history live data goes to
        // PicSearchUploadObserver, which also receives the error strings posted by uploadPicture.
        viewModel.apply {
            associateLiveData.observe(this@SearchActivity, SearchAssociateObserver(this@SearchActivity))

            getHistoryLiveData().observe(this@SearchActivity, PicSearchUploadObserver(this@SearchActivity))
        }
    }

    override fun onDestroy() {
        // Releases the search input before the base class tears down the activity.
        mSearchView.releaseSearchInput()
        super.onDestroy()
    }

    override fun getPageTag() = "search_page"

    override fun createViewModel(): SearchCentreViewModel =
        ViewModelProviders.of(this).get(SearchCentreViewModel::class.java)

    override fun onStop() {
        // Drops input focus whenever the screen stops being visible.
        mSearchView.clearInputFocus()
        super.onStop()
    }

    /**
     * The pick result is cast to a list: a null, empty or non-list result returns at once, and
     * only the first entry is used, and only when it is a Photo.
     */
    fun uploadPicture() {
        //从相册中选择一张图片
        AlbumLauncher.pickPhoto(AlbumLauncher.instance, this, 0, 1, 0, "publish", { result: Any? ->
            val list = result as? List<*>
            if (list.isNullOrEmpty()) return@pickPhoto Unit

            val photo = list.first()
            if (photo is Photo) {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(this@SearchActivity)
                }

                loadingDialog?.show()

                val model = viewModel
                val path = photo.path
                LogUtils.dTag("SearchCentreViewModel", "uploadImageToSearchPic --> picPath: $path")
                // If resizing throws, the original path is used, so the later existence check runs
                // on the unresized file.
                val compressedPath = try {
                    model.resizeImage(path)
                } catch (e: Exception) {
                    path
                }
                LogUtils.dTag("SearchCentreViewModel", "uploadImageToSearchPic --> compressedPath: $compressedPath")
                val file = File(compressedPath)
                val messageRes: Int
                if (!FileUtils.isFileExists(file)) {
                    LogUtils.dTag("SearchCentreViewModel", "uploadImageToSearchPic --> file is not exist.")
                    messageRes = R.string.text_picture_is_not_exist
                } else {
                    if (NetworkUtils.isConnected()) {
                        // The upload runs in the view model's scope, and the early return skips
                        // the error message below.
                        model.viewModelScope.launch {
                            uploadSearchPic(model, file, path)
                        }
                        return@pickPhoto Unit
                    }
                    LogUtils.dTag("SearchCentreViewModel", "uploadImageToSearchPic --> net is not connected.")
                    messageRes = R.string.common_text_no_net
                }
                // postValue is used to hand over the message string for the resource chosen above
                // (missing file or no network).
                model.getHistoryLiveData().postValue(getResString(messageRes))
            }
        }, 10)
    }

    /**
     * Keeps one fragment visible: the current one is hidden and the target is added on first use,
     * tagged with its simple class name, or shown again later.
     */
    @SuppressLint("CommitTransaction")
    private fun showFragment(fragment: Fragment) {
        // 防止Fragment重复添加
        if (fragment === currentFragment) return

        val transaction = supportFragmentManager.beginTransaction()
        currentFragment?.let {
            // currentFragment是否为空，不为空则隐藏，为空则不处理
            transaction.hide(it)
        }

        if (!fragment.isAdded) {
            // 如果目标Fragment未添加，那么添加到Fragment管理器中；
            // 如果容器中包含了，那么上层调用逻辑就出错了
            transaction.add(R.id.mSearchFragmentBox, fragment, fragment::class.java.simpleName)
        } else {
            // A fragment that is already added is only shown, which keeps its views and state from
            // the last time.
            transaction.show(fragment)
        }

        // 可能会导致页面状态丢失，可能出现Can not perform this action after onSaveInstanceState问题
        transaction.commitAllowingStateLoss()

        // 更新当前展示的Fragment
        currentFragment = fragment
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result to the requester lets the granted callback registered in initViews
        // run.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
