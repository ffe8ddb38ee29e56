package com.im.imui.ui.message.msglist

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.util.PlaceholderView
import com.im.imui.R
import com.im.imui.ui.IMBaseFragment
import com.im.imui.ui.dialog.CommonAlertDialog
import com.renvozo.modularimframework.bean.delegates.IIMConversationDBView
import com.renvozo.modularimframework.messagelist.IMMessageListFragmentViewModel
import im.msglist.listener.ConversationItemClickLambda
import im.msglist.listener.ConversationLongClickLambda
import im.msglist.listener.LoadMoreOnTouchListener
import im.msglist.listener.LoadStateChangeLambda
import kotlin.jvm.internal.Ref

/**
 * The conversation list inside the Messages tab (tag "IMModular" in IMMessageFragment): the IM
 * database's conversations, paged by [IMMessageListFragmentViewModel], newest first, with an empty
 * state when there are none.
 */
class IMMsgListFragment : IMBaseFragment() {

    @JvmField
    var viewModel: IMMessageListFragmentViewModel? = null

    @JvmField
    var adapter: IMMsgListAdapter? = null

    @JvmField
    var layoutManager: LinearLayoutManager? = null

    /** Set while a refresh loads, so the empty check runs once when it has finished. */
    @JvmField
    var unusedFlag: Boolean = false

    @JvmField
    var stateViewHelper: PlaceholderView? = null

    /** The conversation last long-pressed, which the delete dialog deletes. */
    @JvmField
    var conversationDbView: IIMConversationDBView? = null

    /** The delete dialog, built on the first long press. */
    @JvmField
    var commonAlertDialog: CommonAlertDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.imui_fragment_message_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_msg_list)
        val states = SparseArray<PlaceholderView.PlaceholderState>()
        states.put(STATE_EMPTY, PlaceholderView.PlaceholderState(R.string.conversation_empty_hint, 0))
        stateViewHelper = PlaceholderView(view.findViewById<ViewStub>(R.id.root_place_holder_stub), states, null)

        val manager = LinearLayoutManager(requireContext())
        layoutManager = manager
        recyclerView.layoutManager = manager
        val listAdapter = IMMsgListAdapter()
        listAdapter.recyclerView = recyclerView
        adapter = listAdapter
        recyclerView.adapter = listAdapter
        listAdapter.clickListener = ConversationItemClickLambda(this, view)
        listAdapter.longClickListener = ConversationLongClickLambda(this)
        listAdapter.addLoadStateListener(LoadStateChangeLambda(this))
        recyclerView.setOnTouchListener(LoadMoreOnTouchListener(Ref.FloatRef(), recyclerView, this))

        val model = ViewModelProvider(this, IMMessageListFragmentViewModel.Factory())
            .get(IMMessageListFragmentViewModel::class.java)
        viewModel = model
        model.conversationList.observe(viewLifecycleOwner) { pagingData ->
            listAdapter.submitData(viewLifecycleOwner.lifecycle, pagingData)
        }
    }

    /** Reached the end of the list: asks the source again, so conversations stored since show. */
    fun loadNextPage() {
        val trigger = viewModel?.trigger ?: return
        trigger.value = !(trigger.value ?: false)
    }

    companion object {
        /** State of the placeholder when the list holds no conversation. */
        const val STATE_EMPTY = 1

        @JvmStatic
        fun refreshStateView(fragment: IMMsgListFragment) {
            fragment.stateViewHelper?.showState(STATE_EMPTY)
        }
    }
}
