/*
 * Applies a paged list response to a CommonNotificationFragment, with the fragment's fans list as
 * the rows the adapter shows. A first page clears and refills the list and passes it to
 * replaceData. A later page is appended, and insertData gets the old size together with only the
 * new rows. showLoadState is then told whether the list is empty and whether the response
 * succeeded.
 */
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

    @Override public final void onChanged(Object value) {
         CommonNotificationFragment notificationFragment = this.fragment;
        WrapListResponse response = (WrapListResponse) value;
        Intrinsics.checkNotNullParameter(notificationFragment, "this$0");
        boolean isEmpty = false;
        boolean isSuccess = false;
        if (response.isSuccessful()) {
            isSuccess = true;
            if (response.isFirstPage()) {
                notificationFragment.getFansList().clear();
                notificationFragment.getFansList().addAll(response.getDatas());
                notificationFragment.replaceData(notificationFragment.getFansList());
            } else {
                // The size is taken before appending, so 10 held rows and 10 new ones insert from
                // position 10.
                int start = notificationFragment.getFansList().size();
                notificationFragment.getFansList().addAll(response.getDatas());
                notificationFragment.insertData(start, notificationFragment.getFansList(), response.getDatas());
            }
            isEmpty = notificationFragment.getFansList().isEmpty();
        } else {
            // On failure the list keeps its rows, and an empty list is reported only when it held
            // none before.
            isEmpty = notificationFragment.getFansList().isEmpty();
        }
        notificationFragment.showLoadState(isEmpty, isSuccess);
    }
}
