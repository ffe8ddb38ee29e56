/*
 * Lists a user's service items in a vertical list with load-more paging. initView takes the user
 * id from the "uid" argument and sets up the refresh layout and adapter. It then starts loading
 * through the static ChatRoomServiceViewModel.loadServices, passing this fragment's view model.
 * The view model's `serviceResult` LiveData is delivered to ChatRoomServiceLoadObserver, and
 * load-more goes to ChatRoomServiceRefreshListener. Both are given this fragment to reach its
 * public fields.
 */
package com.milera.community.ui.chatroom.view

import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.AdapterRangeListener
import app.chat.listener.ChatRoomServiceLoadObserver
import app.chat.listener.ChatRoomServiceRefreshListener
import app.status.StatusViewConfig
import app.base.util.getResString
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.view.CommonBaseFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.ui.chatroom.binder.ChatServiceItemViewBinder
import com.milera.community.ui.chatroom.vm.ChatRoomServiceViewModel
import com.milera.community.ui.mine.bean.MineServiceItemEntity
import kotlinx.android.synthetic.main.fragment_chat_room_element.*

/**
 * @Description 会话服务项
 */

class ChatRoomServiceFragment : CommonBaseFragment<CommonVM>(), AdapterRangeListener {
    companion object {
        const val DEFAULT_INT = 0
    }

    // Target that onItemRangeChanged forwards to. It is set from outside this class.
    @JvmField var callback: AdapterRangeListener? = null

    // Lazily built, so the string resource is resolved on first use.
    @JvmField val emptyConfig = lazy {
        StatusViewConfig(
            -1, R.mipmap.common_no_data, getResString(R.string.text_common_no_content), "", -1, -13
        )
    }

    @JvmField val adapter: MultiTypeAdapter = MultiTypeAdapter()
    @JvmField var items: Items = Items()
    // Kept as the raw "uid" string with no numeric parsing. An absent argument leaves it empty,
    // and loading still starts.
    @JvmField var userId: String = ""

    override fun isEnabled(): Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_chat_room_element

    override fun initView(view: View?) {
        arguments?.let {
            // `getString` with a default never returns null here, so `userId` stays a non-null
            // String.
            userId = it.getString("uid", "")
        }

        // Load-more is the only way to fetch more; pull-to-refresh is turned off.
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
            setOnLoadMoreListener(ChatRoomServiceRefreshListener(this@ChatRoomServiceFragment))
        }

        mRvElement.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )

        // Service items use MineServiceItemEntity, handled by ChatServiceItemViewBinder.
        adapter.register(MineServiceItemEntity::class.java, ChatServiceItemViewBinder(this))
        adapter.items = items
        mRvElement.adapter = adapter

        // Unlike the other tabs, loading goes through a static function that takes the view model
        // as its first argument.
        ChatRoomServiceViewModel.loadServices(viewModel as ChatRoomServiceViewModel, userId, 0, 2)
    }

    override fun createViewModel(): CommonVM =
        ViewModelProviders.of(this)[ChatRoomServiceViewModel::class.java]

    // Results flow only while the view exists, because the observer is bound to
    // viewLifecycleOwner.
    override fun observeStatus() {
        super.observeStatus()

        (viewModel as ChatRoomServiceViewModel).serviceResult
            .observe(viewLifecycleOwner, ChatRoomServiceLoadObserver(this))

    }

    // Relays the change to `callback`. If none is set, it is dropped.
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        callback?.onItemRangeChanged(positionStart, itemCount, payload)
    }

    /** The view of this fragment's layout with the given id (the Java listeners look views up by id). */
    fun getCachedView(id: Int): View? = view?.findViewById(id)

}
