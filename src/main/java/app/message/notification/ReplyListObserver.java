/*
 * Applies a paged list response to a CommonNotificationFragment. It writes into the same
 * notification list that NotificationListObserver fills, so the two share the rows behind the
 * adapter. A first page replaces the list and the shown data, and later pages append and insert
 * only the new rows after the old end. Loading is hidden first, then showLoadState gets the empty
 * and success flags.
 */
package app.message.notification;

import androidx.lifecycle.Observer;

import com.milera.community.ui.message.view.CommonNotificationFragment;
import com.milera.core.net.WrapListResponse;

import kotlin.jvm.internal.Intrinsics;

public final class ReplyListObserver implements Observer {
    public final CommonNotificationFragment fragment;

    public ReplyListObserver(CommonNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onChanged(Object value) {
         CommonNotificationFragment notificationFragment = this.fragment;
        WrapListResponse response = (WrapListResponse) value;
        Intrinsics.checkNotNullParameter(notificationFragment, "this$0");
        notificationFragment.hideLoading();
        boolean isEmpty = false;
        boolean isSuccess = false;
        if (response.isSuccessful()) {
            isSuccess = true;
            if (response.isFirstPage()) {
                notificationFragment.getNotificationList().clear();
                notificationFragment.getNotificationList().addAll(response.getDatas());
                notificationFragment.replaceData(notificationFragment.getNotificationList());
            } else {
                // The old size is the insert position: 25 rows held plus 5 received inserts at 25.
                int start = notificationFragment.getNotificationList().size();
                notificationFragment.getNotificationList().addAll(response.getDatas());
                notificationFragment.insertData(start, notificationFragment.getNotificationList(), response.getDatas());
            }
            isEmpty = notificationFragment.getNotificationList().isEmpty();
        } else {
            // On failure nothing is added or removed, and the list's existing emptiness decides
            // the state shown.
            isEmpty = notificationFragment.getNotificationList().isEmpty();
        }
        notificationFragment.showLoadState(isEmpty, isSuccess);
    }
}
