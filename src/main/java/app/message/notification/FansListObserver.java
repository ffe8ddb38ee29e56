package app.message.notification;

import androidx.lifecycle.Observer;

import com.milera.community.ui.message.view.CommonNotificationFragment;
import com.milera.core.net.WrapListResponse;

import kotlin.jvm.internal.Intrinsics;

public final class FansListObserver implements Observer {
    public final CommonNotificationFragment fragment;

    public FansListObserver(CommonNotificationFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Merges pages into getLikeList. The first page replaces it; later pages append at the old
     * size, so 20 rows plus 10 insert at 20.
     */
    @Override public final void onChanged(Object obj) {
         CommonNotificationFragment this$0 = this.fragment;
        WrapListResponse it = (WrapListResponse) obj;
        CommonNotificationFragment.Companion companion = CommonNotificationFragment.Companion;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.hideLoading();
        boolean isEmpty = false;
        boolean isSuccess = false;
        if (it.isSuccessful()) {
            isSuccess = true;
            if (it.isFirstPage()) {
                this$0.getLikeList().clear();
                this$0.getLikeList().addAll(it.getDatas());
                this$0.replaceData(this$0.getLikeList());
            } else {
                int start = this$0.getLikeList().size();
                this$0.getLikeList().addAll(it.getDatas());
                this$0.insertData(start, this$0.getLikeList(), it.getDatas());
            }
            isEmpty = this$0.getLikeList().isEmpty();
        } else {
            isEmpty = this$0.getLikeList().isEmpty();
        }
        this$0.showLoadState(isEmpty, isSuccess);
    }
}
