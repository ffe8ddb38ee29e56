/*
 * Decides whether the conversation list shows its empty state once a refresh finishes. unusedFlag
 * is set while a refresh is loading and cleared on any other state, so the check runs once per
 * completed refresh.
 */
package im.msglist.listener

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import app.pug.config.Logger2
import com.im.imui.ui.message.msglist.IMMsgListFragment
import com.renvozo.modularimframework.IMNormalMessageTypeEnum
import com.renvozo.modularimframework.bean.delegates.IIMConversationDBView

/**
 * 加载数据监听
 */
class LoadStateChangeLambda(private val fragment: IMMsgListFragment) : (CombinedLoadStates) -> Unit {

    override fun invoke(it: CombinedLoadStates) {
        val refresh = it.refresh
        if (refresh is LoadState.NotLoading) {
            if (fragment.unusedFlag) {
                fragment.unusedFlag = false
                val size = fragment.adapter?.itemCount ?: 0
                Logger2.i("IMModular", "addLoadStateListener ==> size: $size")
                // Empty means no items, or a single item whose latestMsgType is the Header type;
                // size 1 with only a header row still counts as empty.
                if (size <= 0
                    || (size == 1
                            && (fragment.adapter?.getItemSafely(0) as IIMConversationDBView?)?.latestMsgType == IMNormalMessageTypeEnum.Header.type)
                ) {
                    IMMsgListFragment.refreshStateView(fragment)
                } else {
                    // Non-empty list: showState is given -1 instead of refreshing the empty state.
                    fragment.stateViewHelper?.showState(-1)
                }
            }
        } else if (refresh is LoadState.Loading) {
            fragment.unusedFlag = true
        } else {
            // An error refresh clears the flag, so a later NotLoading skips the check until
            // another load starts.
            fragment.unusedFlag = false
        }
    }
}
