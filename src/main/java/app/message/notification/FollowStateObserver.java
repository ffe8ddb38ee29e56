package app.message.notification;

import androidx.lifecycle.Observer;

import com.milera.community.ui.message.view.CommonNotificationFragment;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class FollowStateObserver implements Observer {
    public final Function1 isFollowCallback;
    public final int position;

    public FollowStateObserver(Function1 isFollowCallback, int position) {
        this.isFollowCallback = isFollowCallback;
        this.position = position;
    }

    /**
     * The callback runs with the stored position only when the value is true. A null value fails
     * the not-null check.
     */
    @Override public final void onChanged(Object obj) {
         Function1 $isFollow = this.isFollowCallback;
        int i = this.position;
        Boolean it = (Boolean) obj;
        CommonNotificationFragment.Companion companion = CommonNotificationFragment.Companion;
        Intrinsics.checkNotNullParameter($isFollow, "$isFollow");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        if (it.booleanValue()) {
            $isFollow.invoke(Integer.valueOf(i));
        }
    }
}
