/*
 * Wraps a Paho-based MQTT client for the push channel and reports its state to MTPushManager.
 * connect only builds a new PahoClient and registers a callback on it; subscribe then joins the
 * user's topic, and disconnect tears the client down and posts message 9. The callback shares the
 * inherited closed and connected flags, and its own subscribed flag, with the calling thread: on
 * connection loss it clears them, forces a disconnect and, unless closed, may ask the manager to
 * check the connection. Each incoming message is deduplicated by its mid, its base64 payload is
 * decoded, and it is either stored during sleep time or sent as a notification event.
 */
package push.connection;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import app.push2.DiskIdStore;
import app.push2.PushGlobals;
import app.push2.PushUtils;
import app.pay.CommonUtils;
import push.logging.PushLogger;
import app.outline.StringFormatter;

import com.renvozo.pushkit.mtpush.sdk.MTPushManager;

import java.util.LinkedList;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONObject;

public class MqttConnection extends ConnectionState {
  /**
   * Null when no client exists; connect sets it and disconnect sets it back to null.
   */
  public PahoClient mqttClient;
  public MqttConnectOptions connectOptions;
  /**
   * Reset to false for each new client and on connection loss, so the next subscribe call
   * subscribes again.
   */
  public boolean subscribed;
  /**
   * A false result from addDiskId makes messageArrived drop the message as already handled.
   */
  public DiskIdStore deduper;
  public PushLogger logger;
  /**
   * Static and shared by all instances; notifyStatus passes it as the level argument to
   * logLevelThrowable.
   */
  public static int logCode;

  public MqttConnection(PushLogger logger) {
    subscribed = false;
    new LinkedList<>();
    deduper = new DiskIdStore("PahoClient");
    this.logger = logger;
  }

  public void disconnect() {
    // closed is set before any teardown so that a connectionLost callback fired by the forced
    // disconnect sees it and skips the reconnect check.
    closed = true;

    MTPushManager.getInstance().clearReconnectAction();

    if (mqttClient == null) {
      return;
    }

    if (mqttClient.isConnected()) {
      try {
        PushUtils.getLogger().d("mqttCleint start to disconnect");

        mqttClient.disconnectForcibly(1L, 1L);
        PushUtils.getLogger().d("mqttCleint disconnect, end.");
      } catch (MqttException e) {
        PushUtils.getLogger().e("mqttCleint disconnect failed.", e);
      } finally {
        // Close and clear the field even when disconnectForcibly threw; if close itself throws,
        // mqttClient stays set.
        try {
          mqttClient.close();
          mqttClient = null;
          PushUtils.getLogger().d("mqttCleint client close finished");
        } catch (Exception e) {
          // close failures are ignored
        }
      }
    } else {
      try {
        mqttClient.close();
      } catch (Exception e) {
        // close failures are ignored
      }
      mqttClient = null;
    }

    // Both branches end by posting message 9 with the request IP address and a null throwable;
    // connectionLost posts the same code with its cause.
    Message message = Message.obtain();
    message.what = 9;
    String address = MTPushManager.getInstance().getRequestIPAddress();
    message.obj = new Pair<String, Throwable>(address, null);
    MTPushManager.getInstance().notifyMessage(message);
  }

  public void connect(final String address, final String clientId) throws Throwable {

    // An existing client is torn down first, which also sets closed to true.
    if (mqttClient != null) {
      disconnect();
    }

    // Still non-null only if close threw inside disconnect; in that case no new client is built.
    if (mqttClient == null) {
      PahoClient client = new PahoClient(address, clientId, null);
      client.setTimeToWait(30 * 1000);

      MqttCallback listener = new MqttCallback() {
        // Read once when the callback is created; when it is null, connectionLost skips the
        // network check and messageArrived sends nothing.
        Context context = PushGlobals.appContext;

        @Override
        public void connectionLost(Throwable cause) {
          PushUtils.getLogger()
              .d("PahoClient connectionLost:" + cause.getMessage() + " isClosed=" + closed);

          connected = false;
          subscribed = false;

          // Stays true when the connection was closed on purpose or no context is available.
          boolean networkConnected = true;
          if (!closed) {
            // 执行管道异常断开的处理，释放mqtt client
            try {
              mqttClient.disconnectForcibly(1L, 1L);
            } catch (MqttException e) {
              PushUtils.getLogger().e("disconnectForcibly", e);
            }

            if (context != null) {
              networkConnected = PushUtils.checkNetConnection(context);
              if (networkConnected) {
                // closed is read again because disconnect may have set it since the outer check;
                // only an unclosed connection requests a check.
                if (closed) {
                  PushUtils.getLogger().e("mt reconnection() client was closed");
                } else {
                  MTPushManager.getInstance().notifyCheckConnect(false);
                }
              } else {
                PushUtils.getLogger().e("PahoClient network unavailable, don't reconnect");
              }
            }
          }

          // notify the connection error
          Message message = Message.obtain();
          // Posted on every loss, closed or not, with the server address and the cause.
          message.what = 9;
          message.obj = new Pair<String, Throwable>(address, cause);
          MTPushManager.getInstance().notifyMessage(message);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
          // Assumes the delivery token is an MqttToken so its internal token can be logged.
          PushUtils.getLogger().d(
                  ((MqttToken)token).internalTok.toString());
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
          // raw message body, reported along with a parse failure
          String rawBody = null;
          String mid = null;
          String payload = null;
          String pushId = null;
          boolean isSleep = false;
          try {
            rawBody = new String(message.getPayload());
            JSONObject object = new JSONObject(rawBody);
            mid = object.optString("mid");
            // Deduplication runs before the payload is decoded, so a mid is recorded even if
            // decoding then fails.
            if (!deduper.addDiskId(mid, context)) {
              PushUtils.getLogger().e("pahoClient isOnly=false, skip, mid=" + mid);
              return;
            }
            // getString throws when "payload" is missing, which leads to the catch below.
            payload = object.getString("payload");
            payload = new String(Base64.decode(payload, Base64.DEFAULT));
            JSONObject payloadObj = new JSONObject(payload);
            pushId = payloadObj.optString("id");
            isSleep = payloadObj.optBoolean("sleepCare", false);
            PushUtils.getLogger().d("topic=" + topic + " payload=" + payload);
          } catch (Exception e) {
            // Any parse or decode failure logs the raw body and nulls payload, so the message is
            // neither stored nor sent.
            logger.logException(rawBody, e);
            PushUtils.getLogger().e("msgArrived", e);
            payload = null;
          }

          if (context != null && !TextUtils.isEmpty(payload)) {
            boolean toSave = false;
            // A sleepCare message is held only while CommonUtils.isSleepTime() is true; it is
            // stored under the "mt.push.msg.store" preference keyed by pushId instead of being
            // sent now.
            if (isSleep) {
              toSave = CommonUtils.isSleepTime();
              if (toSave) {
                if (PushGlobals.appContext != null) {
                  CommonUtils.putStringPref(PushGlobals.appContext,
                          "mt.push.msg.store", pushId, payload);
                }
                PushUtils.getLogger().d("isSleep, saved then waiting..., pushId=" + pushId);
              }
            }
            if (!toSave) {
              PushUtils.sendNotificationEvent(context, payload, 5,
                      false, true);
            }
            // Runs for both stored and sent messages.
            logger.logMessage(mid, pushId);
          }
        }
      };
      // register the listener on the async client
      MqttAsyncClient asyncClient = client.getAsyncClient();
      // The callback goes on the underlying async client before the wrapper is published in
      // mqttClient.
      asyncClient.setCallback(listener);
      mqttClient = client;
      subscribed = false;
    }
  }

  public final void notifyStatus(final String value) {
    // Logs the status first, then posts it to the manager as message 7.
    logger.logLevelThrowable(value,logCode,null);
    Message message = Message.obtain();
    message.what = 7;
    message.obj = value;
    MTPushManager.getInstance().notifyMessage(message);
  }

  public void subscribe( final String userKey) {

    // Does nothing without a client; if already subscribed, only the pending reconnect action is
    // cleared.
    if (mqttClient != null) {
      if (subscribed) {
        MTPushManager.getInstance().clearReconnectAction();
        return;
      }
      // Topic is built from "/push/" and the user key.
      String topic = StringFormatter.prefixed("/push/", userKey);
      try {
        mqttClient.subscribe(topic, 1);
        subscribed = true;
        PushUtils.getLogger().d("mqtt finish 'subscribe'");
        MTPushManager.getInstance().clearReconnectAction();
      } catch (MqttException e) {
        // On failure subscribed stays false and the reconnect action is not cleared, so a later
        // call tries again.
        PushUtils.getLogger().e("trySubscribe failed. topic=" + topic, e);
      }
    }
  }

  public void checkPing() {
    // Only pings a connected client; an exception is printed and swallowed, and the done message
    // is logged either way.
    if (mqttClient != null && mqttClient.isConnected()) {
      try {
        mqttClient.getAsyncClient().checkPing(null, null);
      } catch (MqttException e) {
        e.printStackTrace();
      }
      PushUtils.getLogger().d("mt done checkPing...");
    }
  }
}
