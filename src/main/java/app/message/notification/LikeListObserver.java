package app.message.notification;

import androidx.lifecycle.Observer;

import com.milera.community.ui.message.view.CommonNotificationFragment;
import com.milera.core.net.WrapListResponse;

import kotlin.jvm.internal.Intrinsics;

public final class LikeListObserver implements Observer {
    public final CommonNotificationFragment fragment;

    public LikeListObserver(CommonNotificationFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Merges pages into getFansList. The first page replaces it; later pages append at the old
     * size, e.g. 30 rows plus 15 insert at 30.
     */
    @Override public final void onChanged(Object obj) {
         CommonNotificationFragment this$0 = this.fragment;
        WrapListResponse it = (WrapListResponse) obj;
        CommonNotificationFragment.Companion companion = CommonNotificationFragment.Companion;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        boolean isEmpty = false;
        boolean isSuccess = false;
        if (it.isSuccessful()) {
            isSuccess = true;
            if (it.isFirstPage()) {
                this$0.getFansList().clear();
                this$0.getFansList().addAll(it.getDatas());
                this$0.replaceData(this$0.getFansList());
            } else {
                int start = this$0.getFansList().size();
                this$0.getFansList().addAll(it.getDatas());
                this$0.insertData(start, this$0.getFansList(), it.getDatas());
            }
            isEmpty = this$0.getFansList().isEmpty();
        } else {
            isEmpty = this$0.getFansList().isEmpty();
        }
        this$0.showLoadState(isEmpty, isSuccess);
    }
}
