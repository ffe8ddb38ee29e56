/*
 * Listener with a paired pair of no-argument start and stop notifications.
 */
package app.observer;

public interface LifecycleListener {
    void onStart();

    void onStop();
}
