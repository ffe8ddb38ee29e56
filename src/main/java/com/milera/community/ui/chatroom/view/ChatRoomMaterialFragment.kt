/*
 * Shows chat materials as a vertical list loaded page by page. initView sets up the refresh layout
 * with load-more only and registers a binder for ChatMaterialEntity. It then asks
 * ChatRoomMaterialViewModel for the page held in `page`. Results from the material LiveData go to
 * ChatRoomMaterialLoadObserver, and load-more goes to ChatRoomMaterialRefreshListener. Both
 * receive this fragment and can use its public `items`, `adapter` and `page` fields.
 */
package com.milera.community.ui.chatroom.view

import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.AdapterRangeListener
import app.chat.listener.ChatRoomMaterialLoadObserver
import app.chat.listener.ChatRoomMaterialRefreshListener
import app.status.StatusViewConfig
import app.base.util.getResString
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.view.CommonBaseFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.ui.chatroom.bean.ChatMaterialEntity
import com.milera.community.ui.chatroom.binder.ChatMaterialItemViewBinder
import com.milera.community.ui.chatroom.vm.ChatRoomMaterialViewModel
import kotlinx.android.synthetic.main.fragment_chat_room_element.*

/**
 * @Description 会话素材
 */

class ChatRoomMaterialFragment: CommonBaseFragment<CommonVM>(), AdapterRangeListener {
    companion object {
        const val DEFAULT_INT = 0
    }

    // Receives range-change notifications relayed by onItemRangeChanged. While it is null, they
    // are ignored.
    @JvmField var callback: AdapterRangeListener? = null

    @JvmField val adapter: MultiTypeAdapter = MultiTypeAdapter()
    // Shared with the adapter in initView, so changes to this list show after the adapter is
    // notified.
    @JvmField var items: Items = Items()

    // Page number for loadMaterials. It starts at 1 and is not changed inside this class.
    @JvmField var page = 1

    // Built on first access, so the string resource is read only when the config is first needed.
    @JvmField val emptyConfig = lazy {
        StatusViewConfig(
            -1, R.mipmap.common_no_data, getResString(R.string.text_common_no_content), "", -1, -13
        )
    }

    override fun isEnabled(): Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_chat_room_element

    override fun initView(view: View?) {

        // Refresh is disabled and auto load-more enabled, so the list only grows, through
        // ChatRoomMaterialRefreshListener.
        mSrlElement.run {
            setEnableOverScrollDrag(false)
            setEnableOverScrollBounce(false)
            setEnableScrollContentWhenLoaded(true)
            setEnableHeaderTranslationContent(true)
            setEnableFooterTranslationContent(true)
            setEnableNestedScroll(false)
            setEnableScrollContentWhenRefreshed(true)
            setEnableAutoLoadMore(true)
            setEnableRefresh(false)
            setOnLoadMoreListener(ChatRoomMaterialRefreshListener(this@ChatRoomMaterialFragment))
        }

        mRvElement.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )

        // ChatMaterialEntity is the only type registered, so any other item type placed in `items`
        // has no binder here.
        adapter.register(
            ChatMaterialEntity::class.java,
            ChatMaterialItemViewBinder(this)
        )
        adapter.items = items
        mRvElement.adapter = adapter

        (viewModel as ChatRoomMaterialViewModel).loadMaterials(page)
    }

    override fun createViewModel(): CommonVM =
        ViewModelProviders.of(this)[ChatRoomMaterialViewModel::class.java]

    override fun observeStatus() {
        super.observeStatus()

        (viewModel as ChatRoomMaterialViewModel).getMaterialLiveData()
            .observe(viewLifecycleOwner, ChatRoomMaterialLoadObserver(this))

    }

    // Forwards the range change unchanged. Without a callback the call does nothing.
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        callback?.onItemRangeChanged(positionStart, itemCount, payload)
    }

    /** The view of this fragment's layout with the given id (the Java listeners look views up by id). */
    fun getCachedView(id: Int): View? = view?.findViewById(id)

}
