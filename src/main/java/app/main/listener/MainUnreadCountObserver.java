package app.main.listener;

import androidx.lifecycle.Observer;

import com.im.imui.widget.UnreadTextView;
import com.milera.community.bean.BulletinMsgBean;
import com.milera.community.ui.main.view.MainActivity;

import app.community.util.LoginHelper;
import app.community.util.notify.BadgeHelper;
import app.pug.config.Logger2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Updates the message tab count and the app badge from the unread counts.
 */
public final class MainUnreadCountObserver implements Observer {
    public MainUnreadCountObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        MainActivity activity = this.activity;
        BulletinMsgBean data = (BulletinMsgBean) value;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        boolean loggedIn = LoginHelper.isLoggedIn();
        // When signed out, both the tab count and the badge are forced to 0, whatever the data
        // holds.
        if (!loggedIn) {
            UnreadTextView countView = activity.msgCountView;
            if (countView != null) {
                countView.setUnreadNum(0);
            }

            BadgeHelper.INSTANCE.updateBadge(activity, 0);
        } else {
            int followerCount = data.getFollowerCount();
            int systemNotifyCount = data.getSystemNotifyCount();
            int interactCount = data.getInteractCount();
            int imUnreadCount = data.getImUnreadCount();
            // -1 in all three server counts means there is nothing to update
            if (followerCount != -1 || systemNotifyCount != -1 || interactCount != -1) {
                Logger2.log("UnreadCountManager", "setUnreadNum=" + followerCount + ", " + systemNotifyCount + ", "
                        + interactCount + ", " + imUnreadCount);
                // Negative counts count as 0. For example, 3, -1, 2 and 5 give 10. An IM count
                // alone does not trigger an update, since only the other three are checked above.
                int count = (followerCount < 0 ? 0 : followerCount) + (systemNotifyCount < 0 ? 0 : systemNotifyCount)
                        + (interactCount < 0 ? 0 : interactCount) + (imUnreadCount >= 0 ? imUnreadCount : 0);
                if (count >= 0) {
                    UnreadTextView countView = activity.msgCountView;
                    if (countView != null) {
                        countView.setUnreadNum(count);
                    }

                    BadgeHelper.INSTANCE.updateBadge(activity, count);
                }
            }
        }

    }

    public final MainActivity activity;
}
