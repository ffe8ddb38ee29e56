package com.milera.community.ui.collection.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterRangeListener
import app.common.ToastUtil
import app.collection.callback.CollectionListResultCallback
import app.collection.listener.CollectionListDialogObserver
import app.collection.listener.CollectionListObserver
import app.collection.request.AddCollectionItemsRequest
import app.base.util.ViewUtils.decodedString
import app.base.util.ViewUtils.encodeId as encodedString
import app.base.util.getResString as resString
import app.base.util.trackEvent
import app.base.util.runSafely as withCatch
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.ui.collection.bean.CollectionListEntity
import com.milera.community.ui.collection.binder.CollectionListViewBinder
import com.milera.community.ui.collection.vm.CollectionListViewModel
import com.milera.community.ui.dialog.base.DragCloseDialogFragment
import java.util.ArrayList
import java.util.HashMap
import com.milera.common.R as CommonR

/**
 * Lists collections as toggleable rows; commit sends only the rows whose status differs from the
 * snapshot kept in originDataStr.
 */
class CollectionListDialogFragment : DragCloseDialogFragment<CommonVM>(), AdapterRangeListener {

    companion object {

        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun newInstance(
            obj_id: String,
            obj_type: Int,
            type: Int,
            sourcePage: String,
            selectSuccessActionListener: (originSelectedSize: Int, afterSelectedSize: Int) -> Unit
        ): CollectionListDialogFragment {
            return CollectionListDialogFragment().apply {
                selectSuccessListener = selectSuccessActionListener
                arguments = Bundle().apply {
                    putString("obj_id", obj_id)
                    putInt("obj_type", obj_type)
                    putInt("type", type)
                    putString("source_page", sourcePage)
                }
            }
        }
    }

    var objId: String? = null
    var objType: Int? = null
    var type: Int? = null
    var sourcePage: String = ""
    var selectSuccessListener: ((originSelectedSize: Int, afterSelectedSize: Int) -> Unit) =
        { _, _ -> }

    val adapter: MultiTypeAdapter = MultiTypeAdapter()
    var items: Items = Items()

    /**
     * JSON snapshot of the list as loaded; while it is empty, commit shows a network error and
     * sends nothing.
     */
    var originDataStr: String = ""

    /**
     * Reset at each commit. Adding to two collections and removing from one gives
     * collectCountDelta 1 and addedCount 2.
     */
    var collectCountDelta = DEFAULT_VALUE

    var addedCount = DEFAULT_VALUE

    override fun getContentLayoutRes() = R.layout.fragment_collection_list_dialog
    override fun getHeightRatio() = 0.9f

    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this)[CollectionListViewModel::class.java]
    }

    override fun getDialogTag(): String {
        return "CollectionListDialogFragment"
    }

    override fun initView(view: View) {
        super.initView(view)
        objId = requireArguments().getString("obj_id")
        objType = requireArguments().getInt("obj_type")
        type = requireArguments().getInt("type")
        sourcePage =
            requireArguments().getString("source_page", "")
        items.clear()
        adapter.register(
            CollectionListEntity::class.java,
            CollectionListViewBinder(requireActivity(), this)
        )
        requireView().findViewById<RecyclerView>(R.id.mRvCollection).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        adapter.items = items
        requireView().findViewById<RecyclerView>(R.id.mRvCollection).adapter = adapter
        // Bundle.getInt returns 0 for a missing key, so objType and type are not null here; objId
        // is null when "obj_id" is absent.
        if (objId == null || objType == null || type == null) {
            ToastUtil.showToast(resString(R.string.text_param_error))
            dismiss()
            return
        }
        withCatch {
            val id = objId.toString()
            // A plain integer id, optionally negative, is replaced by its encodedString form.
            // Later requests and the create callback use that replaced value, and tracking decodes
            // it again.
            val regex = Regex("-?\\d+")
            if (regex.matches(id)) {
                objId = encodedString(objId!!.toInt())
            }
            (viewModel as CollectionListViewModel).loadList(objId!!, objType!!, type!!)
        }
        val commitView = requireView().findViewById<TextView>(R.id.mTvCommit)
        commitView.setOnClickListener {
            // Ignore repeated clicks within one second
            val lastClickTime = commitView.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
            // Taps within 1000 ms of the last accepted one are dropped; the time is stored in the
            // view's tag.
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            commitView.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            // Counters are cleared first so they count only this commit's changes.
            selectedCountReset()
            val list = ArrayList<CollectionListEntity>()
            val originDataType = object : TypeToken<ArrayList<CollectionListEntity>>() {}.type
            if (originDataStr.isEmpty()) {
                ToastUtil.showToast(resString(R.string.text_net_error))
                return@setOnClickListener
            }
            val originDataList =
                GsonUtils.fromJson<ArrayList<CollectionListEntity>>(originDataStr, originDataType)
            // A row is kept when an original entry with the same id has a different status, so
            // unchanged rows are never sent.
            items.forEach { it1 ->
                originDataList.forEach {
                    if (it1 is CollectionListEntity && it1.id == it.id && it1.status != it.status) {
                        list.add(it1)
                    }
                }
            }
            if (list.isEmpty()) {
                ToastUtil.showToast(resString(R.string.text_please_select_collection))
                return@setOnClickListener
            }
            val collectIds = ArrayList<String>()
            val statusList = ArrayList<Int>()
            list.forEach {
                collectIds.add(it.id.toString())
                statusList.add(it.status)
            }
            // Status 1 counts as an add and 0 as a removal; other values change neither counter.
            statusList.forEach {
                when (it) {
                    1 -> {
                        addedCount++
                        collectCountDelta++
                    }
                    0 -> {
                        collectCountDelta--
                    }
                }
            }
            val collectionListViewModel = viewModel as CollectionListViewModel
            collectionListViewModel.fetchDataSilent(
                AddCollectionItemsRequest(
                    objId!!,
                    objType!!,
                    type!!,
                    statusList,
                    collectIds
                ),
                CollectionListResultCallback(collectionListViewModel)
            )
            // Ids with a nonzero new status go to collect_id and those set to 0 to
            // drop_collect_id. The event fires right after the request is launched, before its
            // result arrives.
            val collectIdSuccess = ArrayList<String>()
            val collectIdFailure = ArrayList<String>()
            statusList.forEachIndexed { index, status ->
                if (status != 0) {
                    collectIdSuccess.add(collectIds[index])
                } else {
                    collectIdFailure.add(collectIds[index])
                }
            }
            val eventParams = HashMap<String, Any>()
            eventParams["content_id"] = decodedString(objId)
            eventParams["collect_id"] = collectIdSuccess
            eventParams["drop_collect_id"] = collectIdFailure
            eventParams["source_page"] = sourcePage
            eventParams["content_type"] = objType ?: ""
            trackEvent("collectContentSuccess", eventParams)
        }
        val createView = requireView().findViewById<TextView>(R.id.mTvCreate)
        createView.setOnClickListener {
            // Ignore repeated clicks within one second
            val lastClickTime = createView.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            createView.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            type?.let { collectionType ->
                CreateCollectionDialogFragment.newInstance(
                    createType = 3,
                    type = collectionType,
                    showBack = true
                ) {
                    // Once a collection is created, the list is reloaded with the same ids so the
                    // new collection appears.
                    if (objId == null || objType == null || type == null) {
                        return@newInstance
                    }
                    (viewModel as CollectionListViewModel).loadList(
                        objId!!,
                        objType!!,
                        type!!
                    )
                }.showIfActivity(requireActivity())
            }
        }
    }

    private fun selectedCountReset() {
        collectCountDelta = DEFAULT_VALUE
        addedCount = DEFAULT_VALUE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only position 1030 is handled. itemCount carries the row index, which is range- and
     * type-checked; status then flips: 0 becomes 1, any other value becomes 0.
     */
    override fun onItemRangeChanged(position: Int, itemCount: Int, payload: Any?) {
        if (position == 1030) {
            if (itemCount < 0 || itemCount >= items.size) {
                return
            }
            if (items[itemCount] !is CollectionListEntity) {
                return
            }
            if ((items[itemCount] as CollectionListEntity).status == 0) {
                (items[itemCount] as CollectionListEntity).status = 1
            } else {
                (items[itemCount] as CollectionListEntity).status = 0
            }
            adapter.notifyItemChanged(itemCount)
        }
    }

    override fun getPageName(): String {
        return "collect_list_page"
    }

    /**
     * Observers are tied to viewLifecycleOwner, so they stop receiving updates once the dialog's
     * view is destroyed.
     */
    override fun onBeforeShow() {
        (viewModel as CollectionListViewModel).listLiveData.observe(
            viewLifecycleOwner,
            CollectionListObserver(this)
        )
        (viewModel as CollectionListViewModel).flagLiveData.observe(
            viewLifecycleOwner,
            CollectionListDialogObserver(this)
        )
    }
}
