/*
 * Wraps an observer so it sees a SingleLiveEvent value only while the event's pending flag is set.
 * The compareAndSet turns pending from true to false atomically. Only the first onChanged after
 * pending became true is forwarded. Later calls, including those to other wrappers of the same
 * event, are dropped until pending is true again.
 */
package app.community.util;

import androidx.lifecycle.Observer;

import com.milera.community.utils.SingleLiveEvent;

import kotlin.jvm.internal.Intrinsics;

public final class SingleEventObserver implements Observer {

    public final SingleLiveEvent liveEvent;
    public final Observer observer;

    public SingleEventObserver(SingleLiveEvent liveEvent, Observer observer) {
        this.liveEvent = liveEvent;
        this.observer = observer;
    }

    @Override
    public final void onChanged(Object value) {
        SingleLiveEvent liveEvent = this.liveEvent;
        Observer observer = this.observer;
        Intrinsics.checkNotNullParameter(liveEvent, "this$0");
        Intrinsics.checkNotNullParameter(observer, "$observer");
        // Deliver only once per pending value
        if (liveEvent.pending.compareAndSet(true, false)) {
            observer.onChanged(value);
        }
    }
}
