/*
 * Hands a service binder from the connection callback to a waiting caller through a queue that
 * holds one item. onServiceConnected puts the binder into the queue. takeBinder may be called only
 * once per instance and waits up to one second, returning null if no binder arrived in that time.
 */
package app.misc.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AdServiceConnection implements ServiceConnection {
    public boolean bound = false;

    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    public IBinder takeBinder() throws InterruptedException {
        if (bound) {
            throw new IllegalStateException();
        }
        bound = true;
        return binderQueue.poll(1000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            binderQueue.put(service);
        } catch (Throwable t) {
            // do nothing
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) { }
}
