package push.connection;

import android.os.Message;
import android.util.Pair;

import com.renvozo.pushkit.mtpush.sdk.MTPushManager;

public abstract class ConnectionState {
  // is close intent
  public boolean closed;
  /**
   * Set false when the connection is lost; closed is what blocks reconnects.
   */
  public boolean connected;
  /** A connect attempt is running; MTPushManager sets and clears it around each attempt. */
  public boolean connecting;
  public boolean connectionLost;
  public boolean needReconnect;
  /** Tells the push manager's thread when an attempt starts and fails (its MSG_MQTT_START and MSG_MQTT_END). */
  public final ConnectReporter connectReporter = new ConnectReporter();

  public void onConnected(String serverUrl) {
    connected = true;
  }

  public static class ConnectReporter {
    public void onConnectStart(String serverUrl, int logCode) {
      Message message = Message.obtain();
      message.what = MTPushManager.MSG_MQTT_START;
      message.obj = "connect " + logCode + " " + serverUrl;
      MTPushManager.getInstance().notifyMessage(message);
    }

    public void onConnectFailed(String serverUrl, int logCode, Throwable e) {
      Message message = Message.obtain();
      message.what = MTPushManager.MSG_MQTT_END;
      message.obj = new Pair<String, Throwable>("connect " + logCode + " " + serverUrl, e);
      MTPushManager.getInstance().notifyMessage(message);
    }
  }
}
