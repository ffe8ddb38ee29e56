/*
 * Fills in the three interaction badges of an InteractMessageFragment when a badge-count response
 * arrives, then marks the fragment's current tab as visited. Index 0 takes the liked count, 1 the
 * reviewed count and 2 the collected count. A badge is filled and made visible only when its count
 * is positive, its tab's visited flag is exactly FALSE and the fragment holds enough badge views.
 * The observer reads and writes the fragment's tabVisited, badgeViews and currentTab fields
 * directly.
 */
package app.message.notification;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.outline.ViewUtils;

import com.milera.community.ui.message.bean.MessageBadgeEntity;
import com.milera.community.ui.message.view.InteractMessageFragment;
import com.milera.core.net.WrapResponse;

import kotlin.jvm.internal.Intrinsics;

public final class BadgeCountObserver implements Observer {
    /**
     * Fragment whose badge views and visited flags are updated; it is null-checked on every
     * change.
     */
    public final InteractMessageFragment fragment;

    public BadgeCountObserver(InteractMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onChanged(Object value) {
         InteractMessageFragment messageFragment = this.fragment;
        WrapResponse<MessageBadgeEntity> response = (WrapResponse) value;
        Intrinsics.checkNotNullParameter(messageFragment, "this$0");
        // A failed response or one without data leaves every badge unchanged, but the visited flag
        // at the end is still set.
        if (response.isSuccessful() && response.getData() != null) {
            MessageBadgeEntity data = response.getData();
            Intrinsics.checkNotNull(data);
            // A visited flag that is TRUE or null suppresses the badge, and the size check keeps
            // get(0) from failing on an empty badge list.
            if (data.getLikedCount() > 0 && Intrinsics.areEqual(messageFragment.tabVisited.get(0), Boolean.FALSE) && messageFragment.badgeViews.size() > 0) {
                MessageBadgeEntity data2 = response.getData();
                Intrinsics.checkNotNull(data2);
                // The text is capped at 99: a count of 150 shows as 99+, while 42 shows as 42.
                if (data2.getLikedCount() > 99) {
                    messageFragment.badgeViews.get(0).setText("99+");
                } else {
                    TextView view = messageFragment.badgeViews.get(0);
                    view.setText(String.valueOf(response.getData().getLikedCount()));
                }
                // 0 is View.VISIBLE; nothing here hides a badge, so one already shown stays
                // visible when a later count is zero.
                ViewUtils.setVisibilitySafely(messageFragment.badgeViews.get(0), 0);
            }
            MessageBadgeEntity data3 = response.getData();
            Intrinsics.checkNotNull(data3);
            if (data3.getReviewedCount() > 0 && Intrinsics.areEqual(messageFragment.tabVisited.get(1), Boolean.FALSE) && messageFragment.badgeViews.size() > 1) {
                MessageBadgeEntity data4 = response.getData();
                Intrinsics.checkNotNull(data4);
                if (data4.getReviewedCount() > 99) {
                    messageFragment.badgeViews.get(1).setText("99+");
                } else {
                    TextView view = messageFragment.badgeViews.get(1);
                    view.setText(String.valueOf(response.getData().getReviewedCount()));
                }
                ViewUtils.setVisibilitySafely(messageFragment.badgeViews.get(1), 0);
            }
            MessageBadgeEntity data5 = response.getData();
            Intrinsics.checkNotNull(data5);
            if (data5.getCollectedCount() > 0 && Intrinsics.areEqual(messageFragment.tabVisited.get(2), Boolean.FALSE) && messageFragment.badgeViews.size() > 2) {
                MessageBadgeEntity data6 = response.getData();
                Intrinsics.checkNotNull(data6);
                if (data6.getCollectedCount() > 99) {
                    messageFragment.badgeViews.get(2).setText("99+");
                } else {
                    TextView view = messageFragment.badgeViews.get(2);
                    view.setText(String.valueOf(response.getData().getCollectedCount()));
                }
                ViewUtils.setVisibilitySafely(messageFragment.badgeViews.get(2), 0);
            }
        }
        // This runs after every response, successful or not, so once a tab has been current, later
        // responses skip its badge; a null flag is left null.
        if (Intrinsics.areEqual(messageFragment.tabVisited.get(messageFragment.currentTab), Boolean.FALSE)) {
            messageFragment.tabVisited.put(messageFragment.currentTab, Boolean.TRUE);
        }
    }
}
