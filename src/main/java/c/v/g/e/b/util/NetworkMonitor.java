/*
 * Tracks Wi-Fi connection state from android.net.wifi.STATE_CHANGE broadcasts through one static
 * ConnectivityReceiver. When the state moves from not connected to CONNECTED, it logs and passes a
 * ListenerNotifier to TaskExecutor.executeSafely to run notifyListeners. ConnectivityTask extends
 * the listener contract with a boolean run marked for worker threads.
 */
package c.v.g.e.b.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import androidx.annotation.WorkerThread;

import app.concurrent.TaskExecutor;
import c.v.g.e.b.logging.Logger2;

import kotlin.text.StringsKt;

import java.util.concurrent.CopyOnWriteArrayList;

public final class NetworkMonitor {
  public static final NetworkMonitor INSTANCE = null;
  public static ConnectivityReceiver receiver = new ConnectivityReceiver();

  public static final class ConnectivityReceiver extends BroadcastReceiver {
    public boolean enabled;

    /**
     * volatile so a change made in onReceive is seen by other threads that read it.
     */
    public volatile boolean connected;

    public CopyOnWriteArrayList<ConnectivityListener> listeners = new CopyOnWriteArrayList();

    @Override
    public void onReceive(Context context, Intent intent) {
      // A null intent or any other action, compared case-sensitively, is ignored.
      if (((intent != null) && (StringsKt.equals(intent.getAction(),
          "android.net.wifi.STATE_CHANGE", false)))) {
        NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");

        if (netInfo == null) {
          return;
        }

        // Only the transition from not connected notifies; repeated CONNECTED broadcasts do
        // nothing, and states other than CONNECTED or DISCONNECTED leave the flag as it is.
        if ((netInfo.getState() == NetworkInfo.State.CONNECTED) && (!connected)) {
          connected = true;

          Logger2.debug("MtCIABase", "onReceive wifi connected");
          TaskExecutor.executeSafely(new ListenerNotifier(this));
        } else if (netInfo.getState() == NetworkInfo.State.DISCONNECTED) {
          connected = false;
        }

      }
    }

    public final void notifyListeners() {
      // CopyOnWriteArrayList iterates over a snapshot, so listeners added or removed during
      // notification do not disturb this loop.
      for (ConnectivityListener listener : listeners) {
        listener.onNetworkChanged();
      }
    }

    public static abstract interface ConnectivityListener {
      public abstract void onNetworkChanged();
    }
  }

  public static abstract interface ConnectivityTask extends ConnectivityReceiver.ConnectivityListener {
    @WorkerThread
    public abstract boolean run();
  }
}
