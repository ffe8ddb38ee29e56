package app.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the registered app lifecycle listeners.
 */
public final class LifecycleListeners {

    /**
     * A plain ArrayList, so it is not synchronized. Register and iterate on one thread.
     */
    public static final List<AppLifecycleListener> listeners = new ArrayList<>();
    public static final LifecycleListeners INSTANCE = null;
}
