/*
 * Shows a user's cards in a vertical list that can be filtered by date and grows through load-more
 * paging. initView reads the user id and sets up the list and the date button. It then asks
 * ChatRoomCompositionViewModel for the first batch with `loadCards(userId, true, currentDate)`.
 * The results LiveData feeds ChatRoomCompositionObserver, and paging goes through
 * ChatRoomCompositionRefreshListener. Both are handed this fragment and work on its public
 * `@JvmField` state (`items`, `adapter`, `currentDate`, `userId`). Choosing a date clears that
 * state and starts loading again from the beginning.
 */
package com.milera.community.ui.chatroom.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.AdapterRangeListener
import app.chat.listener.ChatRoomCompositionObserver
import app.chat.listener.ChatRoomCompositionRefreshListener
import app.outline.setVisibilitySafely
import app.status.StatusViewConfig
import app.base.util.getResString
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.view.CommonBaseFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.feed.bean.CardCommonBean
import com.milera.community.ui.chatroom.binder.ChatCompositionItemViewBinder
import com.milera.community.ui.chatroom.vm.ChatRoomCompositionViewModel
import kotlinx.android.synthetic.main.fragment_chat_room_element.*

class ChatRoomCompositionFragment : CommonBaseFragment<CommonVM>(), AdapterRangeListener {
    companion object {
        const val DEFAULT_INT = 0
    }

    // Parsed from the "uid" argument string. It stays null when the argument is missing or not an
    // integer: "42" gives 42, while "abc" or "" gives null.
    @JvmField var userId: Int? = null
    @JvmField var callback: AdapterRangeListener? = null

    @JvmField val adapter: MultiTypeAdapter = MultiTypeAdapter()
    // The same instance is handed to the adapter, so clearing or filling it changes what the
    // adapter shows once it is notified.
    @JvmField var items: Items = Items()

    // The date filter passed to every loadCards call and to the picker. The picker's type 1 sets
    // it back to empty, and the all-time label is shown.
    @JvmField var currentDate = ""

    // Kotlin's `lazy` builds the config on first access, so the string resource is resolved only
    // then and not when the fragment is constructed.
    @JvmField val emptyConfig = lazy {
        StatusViewConfig(
            -1, R.mipmap.common_no_data, getResString(R.string.text_common_no_content), "", -1, -13
        )
    }

    override fun isEnabled(): Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_chat_room_element

    override fun initView(view: View?) {
        arguments?.let {
            userId = it.getString("uid", "").toIntOrNull()
        }
        // Without a parsed user id nothing below runs. The time button, refresh layout and list
        // are left unconfigured and no load is started.
        userId?:return

        mTvTimeScreen.setVisibilitySafely(View.VISIBLE)

        // Pull-to-refresh is off and automatic load-more is on, so further pages arrive only
        // through the load-more listener.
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
            setOnLoadMoreListener(ChatRoomCompositionRefreshListener(this@ChatRoomCompositionFragment))
        }

        mRvElement.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )
        // Only CardCommonBean items have a binder, so the items list is expected to hold just that
        // type.
        adapter.register(
            CardCommonBean::class.java,
            ChatCompositionItemViewBinder(this)
        )
        // Attach the shared items before setting the adapter so the RecyclerView starts from the
        // same list that later loads fill.
        adapter.items = items
        mRvElement.adapter = adapter
        (viewModel as ChatRoomCompositionViewModel).loadCards(userId!!, true, currentDate)

        mTvTimeScreen.let {
            it.setOnClickListener { _ ->
                // ignore repeated clicks within one second
                val tag = it.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
                // Debounce check. With accepted clicks at 0 ms and a new one at 600 ms, 600 < 1000
                // and the click is dropped. A click at 1000 ms passes.
                if (tag is Long && System.currentTimeMillis() - tag < 1_000L) {
                    return@setOnClickListener
                }
                // The timestamp is stored only for accepted clicks, so the one-second window
                // counts from the last click that opened the picker.
                it.setTag(
                    com.milera.common.R.id.common_tag_id_view_clicked_current_time,
                    System.currentTimeMillis()
                )

                val datePicker = DatePickerDialogFragment()
                // No-more-data is reset before the type check, so it is reset even for a type
                // other than 1 or 2, and paging can continue under the new filter.
                datePicker.onDateSelected = dateCallback@{ selectType, date ->
                    mSrlElement.setNoMoreData(false)
                    when(selectType){
                        1->{
                            userId?:return@dateCallback
                            // Clearing and notifying before the reload stops the new results from
                            // appending to cards from the previous filter.
                            items.clear()
                            adapter.notifyDataSetChanged()
                            currentDate = ""
                            (viewModel as ChatRoomCompositionViewModel)
                                .loadCards(userId!!, true, currentDate)
                            mTvTimeScreen.text = getResString(R.string.text_all_time)
                        }
                        2->{
                            userId?:return@dateCallback
                            items.clear()
                            adapter.notifyDataSetChanged()
                            currentDate = date
                            (viewModel as ChatRoomCompositionViewModel)
                                .loadCards(userId!!, true, currentDate)
                            mTvTimeScreen.text = currentDate
                        }
                    }

                }
                // Gives the picker the filter currently in use.
                datePicker.arguments = Bundle().apply {
                    putString("current_date", currentDate)
                }
                datePicker.showIfActivity(requireActivity())
            }
        }

    }

    override fun createViewModel(): CommonVM =
        ViewModelProviders.of(this)[ChatRoomCompositionViewModel::class.java]

    // The observer is tied to viewLifecycleOwner, so LiveData stops delivering results once this
    // fragment's view is destroyed.
    override fun observeStatus() {
        super.observeStatus()

        (viewModel as ChatRoomCompositionViewModel).getResultLiveData()
            .observe(viewLifecycleOwner, ChatRoomCompositionObserver(this))

    }

    // Forwards range changes to whoever set `callback`. While it is null, they are dropped.
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        callback?.onItemRangeChanged(positionStart, itemCount, payload)
    }

    /** The view of this fragment's layout with the given id (the Java listeners look views up by id). */
    fun getCachedView(id: Int): View? = view?.findViewById(id)

}
