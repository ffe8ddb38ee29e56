/*
 * Shows one user's content as a two-column staggered feed, where listType picks which
 * MineDetailsViewModel loader fills it: 0 cards, 1 collections, and 2 and 3 composition details
 * with variant 1 or 2. onCreate reads the type and encoded id from the arguments, initView
 * registers with EventBus and loads the first page, onLoadMore asks for later pages, and LiveData
 * results come back through the observers wired in observeStatus. A card action reported to
 * onItemRangeChanged opens a MoveCompositionDialogFragment whose callback sends a silent request
 * chosen by card status and listType. EventBus events reload the list, pass an id to deleteData or
 * update one card in place.
 */
package com.milera.community.ui.mine.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.community.mine.request.ObjectBodyRequest
import app.community.mine.request.ObjectTypeRequest
import app.mine.callbacks.DetailsSaveCallback
import app.mine.callbacks.DetailsUpdateCallback
import app.mine.callbacks.ShareResultCallback
import app.mine.listener.MineDetailsListObserver
import app.mine.listener.MineDetailsPagingObserver
import app.mine.listener.MineDetailsTotalObserver
import app.mine.listener.ReloadOnSuccessObserver
import app.mine.listener.ShareDeleteObserver
import app.share.request.ProductActionRequest
import app.base.util.ViewUtils
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.feed.bean.card.Card30012Bean
import com.milera.community.feed.view.FeedListView
import com.milera.community.ui.collection.bean.DeleteCollectionEvent
import com.milera.community.ui.home.decor.RecommendItemDecoration
import com.milera.community.ui.mine.vm.MineDetailsViewModel
import com.milera.community.ui.share.bean.ShareActionResultEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineDetailsFragment : FeedListView<CommonVM>() {

    companion object {
        private const val defaultType2 = 0
    }

    /**
     * Stays 0 (cards) until onCreate overwrites it; getPageName, getViewType, loadData, the dialog
     * callback and the share-event handler all branch on it.
     */
    var listType = defaultType2
    /**
     * Encoded form of the integer "id" argument, set in onCreate; it stays empty when the fragment
     * has no arguments.
     */
    var encodedId = ""
    @JvmField var listener: (value: Int) -> Unit = {}

    override fun initView(view: View?) {
        super.initView(view)

        refreshLayout?.setHeaderHeightPx(ViewUtils.dimenPx(R.dimen.dp_100).toInt())

        // The guard stops a repeated initView, such as after the view is rebuilt while this
        // fragment instance lives on, from registering twice, which EventBus rejects with an
        // exception; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        recyclerView?.addItemDecoration(RecommendItemDecoration())

        // First page as a refresh, so listType and encodedId must already be set by onCreate.
        loadData(true)
    }

    /**
     * Every cast to MineDetailsViewModel in this class relies on this returning that type.
     */
    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(MineDetailsViewModel::class.java)
    }

    /**
     * Same mapping as loadData, but always a refresh, and it returns quietly while no ViewModel
     * exists.
     */
    fun loadByType(type: Int) {
        if (viewModel == null) return
        when (type) {
            0 -> (viewModel as MineDetailsViewModel).loadCards(encodedId, true)
            1 -> (viewModel as MineDetailsViewModel).loadCollections(encodedId, true)
            2 -> (viewModel as MineDetailsViewModel).loadCompositionDetails(encodedId, true, 1)
            3 -> (viewModel as MineDetailsViewModel).loadCompositionDetails(encodedId, true, 2)
        }
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        super.onItemRangeChanged(positionStart, itemCount, payload)
        // Only code 1002 with a Card30012Bean payload opens a dialog; any other code gets just the
        // base handling above.
        if (positionStart == 1002 && payload is Card30012Bean) {
            val id: String
            val titleStr: String
            val type = payload.card3001Bean.objectType
            // Statuses 0, 5 and 6, and status 1 with show 3, get the delete dialog whose callback
            // sends a ProductActionRequest; status 1 with any other show gets the move dialog;
            // every other status opens nothing.
            if (payload.card3001Bean.status == 0 || payload.card3001Bean.status == 5 || payload.card3001Bean.status == 6) {
                titleStr = ViewUtils.getString(R.string.text_delete)
                id = payload.card3001Bean.id.toString()
                MoveCompositionDialogFragment().run {
                    // pos is sent as its string form, and ShareResultCallback hands the result to
                    // the ViewModel.
                    onMoveListener = { it, pos ->
                        (this@MineDetailsFragment.viewModel as MineDetailsViewModel).fetchDataSilent(ProductActionRequest(it, pos.toString()), ShareResultCallback(this@MineDetailsFragment.viewModel as MineDetailsViewModel))
                    }
                    // These three keys carry the card id, the title and the card's object type to
                    // the dialog.
                    arguments = Bundle().apply {
                        putString("composition_id", id)
                        putString("composition_title", titleStr)
                        putInt("composition_type", type)
                    }
                    showIfActivity(this@MineDetailsFragment.requireActivity())
                }
            } else if (payload.card3001Bean.status == 1) {
                if (payload.card3001Bean.show == 3) {
                    titleStr = ViewUtils.getString(R.string.text_delete)
                    id = payload.card3001Bean.id.toString()
                    MoveCompositionDialogFragment().run {
                        onMoveListener = { it, pos ->
                            (this@MineDetailsFragment.viewModel as MineDetailsViewModel).fetchDataSilent(ProductActionRequest(it, pos.toString()), ShareResultCallback(this@MineDetailsFragment.viewModel as MineDetailsViewModel))
                        }
                        arguments = Bundle().apply {
                            putString("composition_id", id)
                            putString("composition_title", titleStr)
                            putInt("composition_type", type)
                        }
                        showIfActivity(this@MineDetailsFragment.requireActivity())
                    }
                } else {
                    // Chosen from listType when the menu opens: 0 gets the
                    // text_composition_move_other string, any other value the
                    // text_composition_move_magnum string.
                    titleStr = if (listType == 0) ViewUtils.getString(R.string.text_composition_move_other) else ViewUtils.getString(R.string.text_composition_move_magnum)
                    id = payload.card3001Bean.id.toString()
                    MoveCompositionDialogFragment().run {
                        // These parameters shadow the outer id and type, and listType is read
                        // again when the callback fires: 0 sends ObjectBodyRequest with
                        // DetailsUpdateCallback, 1 sends ObjectTypeRequest with
                        // DetailsSaveCallback, any other value sends nothing.
                        onMoveListener = { id, type ->
                            when (this@MineDetailsFragment.listType) {
                                0 -> (this@MineDetailsFragment.viewModel as MineDetailsViewModel).fetchDataSilent(ObjectBodyRequest(id, type), DetailsUpdateCallback(this@MineDetailsFragment.viewModel as MineDetailsViewModel))
                                1 -> (this@MineDetailsFragment.viewModel as MineDetailsViewModel).fetchDataSilent(ObjectTypeRequest(id, type), DetailsSaveCallback(this@MineDetailsFragment.viewModel as MineDetailsViewModel))
                            }
                        }
                        // Inside this bundle id and type still mean the outer card id and object
                        // type, not the listener's parameters.
                        arguments = Bundle().apply {
                            putString("composition_id", id)
                            putString("composition_title", titleStr)
                            putInt("composition_type", type)
                        }
                        showIfActivity(this@MineDetailsFragment.requireActivity())
                    }
                }
            }
        }
    }

    /**
     * Each observer is bound to viewLifecycleOwner, so observation ends with the view and is set
     * up again when the view is rebuilt.
     */
    override fun observeStatus() {
        super.observeStatus()
        (viewModel as MineDetailsViewModel).collectionLiveData.observe(viewLifecycleOwner, MineDetailsListObserver(this))
        (viewModel as MineDetailsViewModel).cardLiveData.observe(viewLifecycleOwner, MineDetailsPagingObserver(this))
        (viewModel as MineDetailsViewModel).compositionLiveData.observe(viewLifecycleOwner, MineDetailsTotalObserver(this))
        (viewModel as MineDetailsViewModel).followStatusLiveData.observe(viewLifecycleOwner, ReloadOnSuccessObserver(this))
        (viewModel as MineDetailsViewModel).shareResultLiveData.observe(viewLifecycleOwner, ShareDeleteObserver(this))
    }

    override fun onReload() {
        loadData(true)
    }

    /**
     * Types 0 and 1 map to personal_create, 2 and 3 to personal_collect, and any other type yields
     * an empty name.
     */
    override fun getPageName(): String {
        return when (listType) {
            0, 1 -> "personal_create"
            2, 3 -> "personal_collect"
            else -> ""
        }
    }

    /**
     * Pull-to-refresh is off; data arrives only through onReload, load more and the EventBus
     * handlers.
     */
    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun onLoadMore() {
        loadData(false)
    }

    /**
     * The condition reduces to 16 for listType 2 or 3 and 13 otherwise; listType 5, for example,
     * passes the third test and gives 13.
     */
    override fun getViewType(): Int {
        return if (listType == 0 || listType == 1 || listType != 2 && listType != 3) 13 else 16
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    /**
     * isRefresh true starts from the first page, false asks for the next one; a listType outside 0
     * to 3 loads nothing.
     */
    fun loadData(isRefresh: Boolean) {
        when (listType) {
            0 -> (viewModel as MineDetailsViewModel).loadCards(encodedId, isRefresh)
            1 -> (viewModel as MineDetailsViewModel).loadCollections(encodedId, isRefresh)
            2 -> (viewModel as MineDetailsViewModel).loadCompositionDetails(encodedId, isRefresh, 1)
            3 -> (viewModel as MineDetailsViewModel).loadCompositionDetails(encodedId, isRefresh, 2)
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a bundle without "type" or "id" yields type 0
     * and the encoding of id 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            listType = getInt("type")
            encodedId = ViewUtils.encodeId(getInt("id"))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Unregistered only here, so events still arrive while the view is destroyed but the
        // fragment remains.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShareActionResultEvent) {
        // Only the card and collection lists (types 0 and 1) react to share results.
        if (listType != 0 && listType != 1) {
            return
        }
        // Action 2 reloads from the first page, 1 passes the id to deleteData, 3 copies
        // event.status into the matching card's show field; other actions are ignored.
        when (event.actionType) {
            2 -> {
                loadByType(listType)
            }
            1 -> {
                deleteData(event.id)
            }
            3 -> {
                val id = event.id
                val modify: (Any?) -> Unit = {
                    if (it is Card30012Bean) {
                        it.card3001Bean.show = event.status
                    }
                }
                // Locate the card with this id in the loaded data, then update and redraw it
                val source = dataHelper
                val index: Int? = if (source == null) {
                    null
                } else {
                    var found = -1
                    // The scan holds the lock on dataHelper while it reads items; the first
                    // Card30012Bean whose id string equals event.id wins, and found stays -1 when
                    // none matches.
                    synchronized(source) {
                        val list = source.items
                        if (!list.isNullOrEmpty()) {
                            val size = list.size
                            for (position in 0 until size) {
                                if (list[position] is Card30012Bean) {
                                    val item = list[position] as Card30012Bean
                                    if (item.card3001Bean.id.toString() == id) {
                                        found = position
                                        break
                                    }
                                }
                            }
                        }
                    }
                    found
                }
                // The index found in dataHelper's items is applied to adapter.items, so this check
                // drops -1 and any position past the adapter list; index 4 with three adapter
                // items updates nothing.
                if (index != null && index >= 0 && index < adapter.items.size) {
                    modify(adapter.items[index])
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DeleteCollectionEvent) {
        // Always reloads the type-2 composition list as a refresh, whatever this fragment's
        // listType is.
        loadByType(2)
    }
}
