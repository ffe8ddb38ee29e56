/*
 * Applies a paged list response to a CommonNotificationFragment, keeping the fragment's like list
 * as the rows behind the adapter. The first page swaps in the new rows with replaceData. Each
 * later page is appended, and insertData gets the old size as its start. The loading indicator is
 * hidden before anything else, and showLoadState receives the list's emptiness and the response's
 * success.
 */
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
                notificationFragment.getLikeList().clear();
                notificationFragment.getLikeList().addAll(response.getDatas());
                notificationFragment.replaceData(notificationFragment.getLikeList());
            } else {
                // The old size is captured before addAll; 30 rows plus 10 new ones gives a start
                // of 30.
                int start = notificationFragment.getLikeList().size();
                notificationFragment.getLikeList().addAll(response.getDatas());
                notificationFragment.insertData(start, notificationFragment.getLikeList(), response.getDatas());
            }
            isEmpty = notificationFragment.getLikeList().isEmpty();
        } else {
            // A failed response changes nothing in the list, and only its current emptiness is
            // reported.
            isEmpty = notificationFragment.getLikeList().isEmpty();
        }
        notificationFragment.showLoadState(isEmpty, isSuccess);
    }
}
