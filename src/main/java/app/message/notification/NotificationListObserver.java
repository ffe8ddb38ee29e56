package app.message.notification;

import androidx.lifecycle.Observer;

import com.milera.community.ui.message.view.CommonNotificationFragment;
import com.milera.core.net.WrapListResponse;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationListObserver implements Observer {
    public final CommonNotificationFragment fragment;

    public NotificationListObserver(CommonNotificationFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The first page replaces the list. Later pages append, and start must be read before addAll:
     * 20 rows plus 10 new ones insert at 20.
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
                 this$0.getNotificationList().clear();
                 this$0.getNotificationList().addAll(it.getDatas());
                 this$0.replaceData(this$0.getNotificationList());
             } else {
                 int start = this$0.getNotificationList().size();
                 this$0.getNotificationList().addAll(it.getDatas());
                 this$0.insertData(start, this$0.getNotificationList(), it.getDatas());
             }
             isEmpty = this$0.getNotificationList().isEmpty();
         } else {
             // On failure the list is kept as it is, and showLoadState gets its current emptiness
             // with isSuccess false.
             isEmpty = this$0.getNotificationList().isEmpty();
         }
         this$0.showLoadState(isEmpty, isSuccess);
    }
}
