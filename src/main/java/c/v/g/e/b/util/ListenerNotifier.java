/*
 * Runnable that calls notifyListeners on the ConnectivityReceiver it was built with, so that call
 * can be handed to an executor.
 */
package c.v.g.e.b.util;

public final class ListenerNotifier implements Runnable {
  public final NetworkMonitor.ConnectivityReceiver owner;

  @Override
  public final void run() {
    owner.notifyListeners();
  }

  public ListenerNotifier(NetworkMonitor.ConnectivityReceiver receiver) {
    owner = receiver;
  }
}
