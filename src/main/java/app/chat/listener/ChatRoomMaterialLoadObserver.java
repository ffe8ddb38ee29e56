/*
 * Applies each material page result to the fragment and keeps its page counter in step. The
 * footer's loading state is always stopped first. A successful non-empty page is appended, and the
 * page advances when the server reports a further page. Otherwise the list is marked as ended, or,
 * if nothing has been loaded, the page resets to 1 and the empty state is bound.
 */
package app.chat.listener;

import androidx.lifecycle.Observer;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.common.widget.DefaultView;
import com.milera.community.R;
import com.milera.community.ui.chatroom.view.ChatRoomMaterialFragment;
import com.milera.core.net.WrapListResponse;

import app.status.StatusViewConfig;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

public final class ChatRoomMaterialLoadObserver implements Observer {
    public final ChatRoomMaterialFragment fragment;

    public ChatRoomMaterialLoadObserver(ChatRoomMaterialFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) this.fragment.getCachedView(R.id.mSrlElement);
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
        WrapListResponse wrapListResponse = (WrapListResponse) value;
        SmartRefreshLayout finishLayout;
        if (wrapListResponse != null && wrapListResponse.isSuccessful() && (!wrapListResponse.getDatas().isEmpty())) {
            this.fragment.items.addAll(wrapListResponse.getDatas());
            this.fragment.adapter.notifyDataSetChanged();
            // The page grows only after a successful non-empty page that has a successor. For
            // example, page 2 loaded with hasNext true makes the next request ask for page 3.
            if (wrapListResponse.getHasNext()) {
                this.fragment.page += 1;
                return;
            }
            // The layout is fetched again from the fragment instead of reusing the local reference
            // from above. If it is missing, the no-more-data call is skipped.
            finishLayout = (SmartRefreshLayout) this.fragment.getCachedView(R.id.mSrlElement);
            if (finishLayout == null) {
                return;
            }
        } else {
            Collection collection = this.fragment.items;
            // With nothing loaded, the counter returns to 1 so that the next request starts from
            // the first page.
            if (collection == null || collection.isEmpty()) {
                this.fragment.page = 1;
                DefaultView defaultView = this.fragment.defaultView;
                if (defaultView == null) {
                    return;
                }
                defaultView.bind((StatusViewConfig) this.fragment.emptyConfig.getValue());
                return;
            }
            // Failure or an empty page after earlier items marks the end of the list without
            // changing the page counter.
            finishLayout = (SmartRefreshLayout) this.fragment.getCachedView(R.id.mSrlElement);
            if (finishLayout == null) {
                return;
            }
        }
        finishLayout.finishLoadMoreWithNoMoreData();
    }
}
