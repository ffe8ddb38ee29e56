/*
 * Thin static wrappers over LiveEventBus, keyed by event name. The observe methods bind an
 * observer to a lifecycle owner on a typed channel, and postEvent sends any object on the name's
 * untyped channel.
 */
package app.dialog3;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;

public final class LiveEventBusUtilsKt {
    
    // 观察事件
    public static final <T> void observeEvent(@NonNull String eventName, @NonNull Class<T> eventType, @NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        // The observer is tied to the owner's lifecycle rather than registered permanently.
        LiveEventBus.get(eventName, eventType).observe(owner, observer);
    }
    
    // 观察粘性事件
    public static final <T> void observeSticky(@NonNull String eventName, @NonNull Class<T> eventType, @NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        // Unlike observeEvent, this also delivers the latest event posted before subscribing.
        LiveEventBus.get(eventName, eventType).observeSticky(owner, observer);
    }
    
    // 发送事件
    public static final void postEvent(@NonNull String eventName, @NonNull Object data) {
        LiveEventBus.get(eventName).post(data);
    }
}
