/*
 * Runnable that creates the shared EventPostReceiver, which registers itself for local broadcasts,
 * on its first run and leaves an existing instance untouched.
 */
package app.receiver;

import android.content.Context;

public class BroadcastRegistrar implements Runnable {

    public final Context context;

    public BroadcastRegistrar(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (EventPostReceiver.instance == null) {
            EventPostReceiver.instance = new EventPostReceiver(context, null);
        }
    }
}
