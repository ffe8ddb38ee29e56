/*
 * Applies a paged list response to a CommonNotificationFragment, using the fragment's collect list
 * as the backing store for the adapter. On the first page that list is cleared, refilled and
 * handed to replaceData. On later pages the new rows are appended and passed to insertData with
 * their start position. Loading is hidden before the list is touched, and the empty and success
 * flags go to showLoadState.
 */
package app.message.notification;

import androidx.lifecycle.Observer;

import com.milera.community.ui.message.view.CommonNotificationFragment;
import com.milera.core.net.WrapListResponse;

import kotlin.jvm.internal.Intrinsics;

public final class CommentListObserver implements Observer {
    public final CommonNotificationFragment fragment;

    public CommentListObserver(CommonNotificationFragment fragment) {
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
                notificationFragment.getCollectList().clear();
                notificationFragment.getCollectList().addAll(response.getDatas());
                notificationFragment.replaceData(notificationFragment.getCollectList());
            } else {
                // The start index is the old size: 0 rows held plus 15 received gives insertData a
                // start of 0 and a list of 15.
                int start = notificationFragment.getCollectList().size();
                notificationFragment.getCollectList().addAll(response.getDatas());
                notificationFragment.insertData(start, notificationFragment.getCollectList(), response.getDatas());
            }
            isEmpty = notificationFragment.getCollectList().isEmpty();
        } else {
            // On failure the held rows are kept, so a failed load over existing data reports
            // non-empty with success false.
            isEmpty = notificationFragment.getCollectList().isEmpty();
        }
        notificationFragment.showLoadState(isEmpty, isSuccess);
    }
}
