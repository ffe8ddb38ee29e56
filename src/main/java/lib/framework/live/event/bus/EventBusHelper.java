package lib.framework.live.event.bus;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * A bus of keyed events held in LiveData: an observer gets the events posted under its key while
 * its owner is at least started, and only those posted after it began to observe.
 */
public final class EventBusHelper {

    private static final Map<String, Channel> CHANNELS = new HashMap<>();

    private EventBusHelper() {
    }

    /** One key's channel; version counts the events posted so far. */
    private static final class Channel extends MutableLiveData<Object> {
        int version;
    }

    private static synchronized Channel channel(String key) {
        Channel channel = CHANNELS.get(key);
        if (channel == null) {
            channel = new Channel();
            CHANNELS.put(key, channel);
        }
        return channel;
    }

    /** Posts event under key; call from the main thread. */
    public static void post(String key, Object event) {
        Channel channel = channel(key);
        channel.version++;
        channel.setValue(event);
    }

    /** observer gets the events of type under key posted from now on, while owner is started. */
    public static <T> void observe(String key, final Class<T> type, LifecycleOwner owner, final Observer<T> observer) {
        final Channel channel = channel(key);
        final int start = channel.version;
        channel.observe(owner, new Observer<Object>() {
            private int seen = start;

            @Override
            public void onChanged(Object value) {
                if (channel.version == seen) {
                    return;
                }
                seen = channel.version;
                if (type.isInstance(value)) {
                    observer.onChanged(type.cast(value));
                }
            }
        });
    }
}
