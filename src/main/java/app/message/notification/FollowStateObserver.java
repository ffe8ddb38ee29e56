package app.message.notification;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class FollowStateObserver implements Observer {
    public final Function1 isFollowCallback;
    public final int operation;

    public FollowStateObserver(Function1 isFollowCallback, int operation) {
        this.isFollowCallback = isFollowCallback;
        this.operation = operation;
    }

    /**
     * The callback runs with the stored operation only when the value is true. A null value fails
     * the not-null check.
     */
    @Override public final void onChanged(Object value) {
         Function1 followCallback = this.isFollowCallback;
        int operation = this.operation;
        Boolean succeeded = (Boolean) value;
        Intrinsics.checkNotNullParameter(followCallback, "$isFollow");
        Intrinsics.checkNotNullExpressionValue(succeeded, "it");
        if (succeeded.booleanValue()) {
            followCallback.invoke(Integer.valueOf(operation));
        }
    }
}
