/*
 * Holds one activity's keyboard state: the listeners, status and height that its
 * KeyboardHeightTask updates on a separate thread, and the running flag that ends that task's
 * loop. The constructor only creates the thread.
 */
package app.keyboard;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class KeyboardWatcher {
    public final Activity activity;
    public final List<KeyboardCallback> listeners;
    // 0: not known yet, 1: keyboard shown, 2: keyboard hidden
    public int status;
    public int keyboardHeight;
    public boolean running;
    public Thread thread;
    public final long pollIntervalMs = 200L;

    public KeyboardWatcher(Activity activity) {
        this.activity = activity;
        this.listeners = new ArrayList<>();
        thread = new Thread(new KeyboardHeightTask(this));
    }

    public final boolean hasNoListeners() {
        return this.listeners.isEmpty();
    }
}
