package app.community.util;

import androidx.lifecycle.Observer;

import com.milera.community.utils.SingleLiveEvent;

import d.l.b.Intrinsics;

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
        Intrinsics.f(liveEvent, "this$0");
        Intrinsics.f(observer, "$observer");
        // Deliver only once per pending value
        if (liveEvent.pending.compareAndSet(true, false)) {
            observer.onChanged(value);
        }
    }
}
