/*
 * Groups five observer lists, one per callback type, which a TeemoContext creates lazily through
 * getSettings(). StartupTask passes rawType to the switcher manager as its injector and sends the
 * process id to settingsType observers. Each list is an anonymous ObserverRegistry subclass, so
 * its type argument stays in the class signature.
 */
package app.context;

import app.observer.BooleanCallback;
import app.observer.IntCallback;
import app.observer.LifecycleListener;
import app.observer.ObserverList;
import app.observer.ObserverRegistry;
import app.observer.StringResultCallback;
import app.observer.SwitcherListener;

public class ServiceRegistry {
    public final ObserverList<LifecycleListener> sessionType = new ObserverRegistry<LifecycleListener>() {
    };
    public final ObserverList<IntCallback> eventType = new ObserverRegistry<IntCallback>() {
    };
    public final ObserverList<StringResultCallback> settingsType = new ObserverRegistry<StringResultCallback>() {
    };
    public final ObserverList<SwitcherListener> rawType = new ObserverRegistry<SwitcherListener>() {
    };
    public final ObserverList<BooleanCallback> deviceType = new ObserverRegistry<BooleanCallback>() {
    };

}
