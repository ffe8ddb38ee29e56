/*
 * Detects a finger drag that does not move downward while the message list is already at its
 * bottom, and asks the fragment for the next page. lastY is shared through a Ref so it keeps the
 * last finger y between events; ACTION_UP resets it to 0.
 */
package im.msglist.listener

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.pug.config.Logger2
import com.im.imui.ui.message.msglist.IMMsgListFragment
import kotlin.jvm.internal.Ref

class LoadMoreOnTouchListener(private val lastY: Ref.FloatRef, private val recyclerView: RecyclerView, private val fragment: IMMsgListFragment) :
    View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastY.element = event.y
                // 列表静止且已触底时消费事件
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    // Consuming DOWN makes this view receive the MOVE events that follow.
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_SETTLING || recyclerView.canScrollVertically(1)) {
                    // 返回 false 交给 RecyclerView 处理, 不要自己消耗掉
                    return false
                }
                val y = event.y
                // Any move that is not downward counts. With lastY 500, y 480 loads the next page,
                // while y 520 only updates lastY.
                if (!(y > lastY.element)) {
                    //手指上拉触底,加载更多
                    lastY.element = y
                    Logger2.i("IMModular", "会话列表加载更多 ===> 滑到底了请求下一页, 已显示会话数：" + fragment.layoutManager?.itemCount)
                    fragment.loadNextPage()
                    // Each qualifying MOVE event calls loadNextPage again.
                    return true
                }
                lastY.element = y
            }
            MotionEvent.ACTION_UP -> {
                lastY.element = 0f
            }
        }
        return false
    }
}
