/*
 * Owns the single MQTT client and drives its lifecycle. connect builds a client for the current
 * client id and broker address, starts the connection and reports the outcome to ImStatReporter
 * and IMClient. disconnect stops that client without discarding it. reConnect2 then either
 * reconnects the same client or falls back to a full connect through IMClient. All three methods
 * lock this instance, so they never overlap with one another. The client field is read directly by
 * the publish and pull tasks.
 */
package app.im.flow;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import c.v.n.l.a.network.NetworkUtils2;
import app.im.ImStatReporter;
import app.im.NonBlankCheck;
import app.im.address.AddressCache;
import app.misc.util.AppUtils3;
import app.mqtt.dispatch.ConnectInfo;
import app.mqtt.dispatch.IMClient;

import com.renvozo.mqtt.log.IMLog;
import com.renvozo.mqtt.manager.IMBuilder;
import com.renvozo.mqtt.manager.jni.MTMqttClient;
import com.renvozo.mqtt.params.MTMqttConnectParameters;
import com.renvozo.mqtt.params.MTMqttCreateParameters;
import com.renvozo.mqtt.params.MTMqttDisconnectParameters;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;

public final class MqttConnector {
    /**
     * The current native client. It is replaced only when connect sees a different client id.
     * disconnect leaves it in place, which is why reConnect2 can later reuse it.
     */
    public MTMqttClient client;
    public final IMBuilder builder;
    /**
     * In this file it is only cleared, when an old client with a stale id is released.
     */
    public boolean clientReady;
    /** Set by IMClient once a connect reached the subscribed state; never cleared. */
    public boolean subscribed;

    public MqttConnector(IMBuilder builder) {
        this.builder = builder;
    }

    /**
     * 连接MQTT
     */
    public final void connect(Function1<? super MTMqttClient, Unit> onSuccess) throws Exception {
        // Uses the same monitor as the synchronized disconnect and reConnect2, so a connect cannot
        // interleave with them.
        synchronized (this) {
            int returnCode = -1;

            // An existing client that reports connected is left untouched, and nothing is
            // reported.
            if (client != null && client.isConnect()) {
                //如果已经连接正常 直接返回
                if (IMLog.enabled) {
                    IMLog.logDebug("connect() call but already connected... isConnect=" + client.isConnect());
                }
                return;
            }

            Application application = builder.application;
            String username = null;
            String accessToken = null;

            // Without user info both credentials stay null, and the connect is sent with no
            // username or password.
            ConnectInfo userInfo = builder.userInfo;
            if (userInfo != null) {
                username = userInfo.getUsername();
                accessToken = userInfo.getAccessToken();
            }


            // The id is derived fresh on every call. Comparing it with the live client's id
            // decides whether that client is kept or rebuilt.
            String clientId = builder.buildRequestPath();
            if (IMLog.enabled) {
                IMLog.logDebug("MqttClient connect ... mqttClient=" + client + " ");
            }
            if (client != null) {
                String oldClientId = client.obtainMqttClientId();
                if (IMLog.enabled) {
                    IMLog.logDebug("MqttClient DebugClientID:(new =" + clientId + " , old = " + oldClientId + " )");
                }

                // A matching id returns here even when the client is not connected, so no new
                // connect attempt is made. Reconnecting a client with the same id is left to
                // reConnect2.
                if (Intrinsics.areEqual(oldClientId, clientId)) {
                    return;
                }

                IMLog.logError("MqttClient release !!");

                // The old client is released before the reference is dropped, then the ready flag
                // is reset for the new client.
                client.release();
                client = null;
                clientReady = false;
                IMLog.logError("/// connect...set client null");
            }

            if (client == null) {
                String address = AddressCache.loadCachedAddress(application);
                if (TextUtils.isEmpty(address)) {
                    //检查当前的网络服务是否打开
                    if (!NetworkUtils2.isNetworkAvailable()) {
                        IMLog.logError("Network is not ready.");
                        return;
                    }

                    //直接获取IP
                    IMLog.logDebug("/// connect...syncLoadAddress");

                    // The sync load fills the cache and the address is read back from it. If it is
                    // still empty, the attempt is reported with code -1 and abandoned.
                    AddressCache.syncLoadAddress(builder);
                    address = AddressCache.loadCachedAddress(application);
                    if (TextUtils.isEmpty(address)) {
                        IMLog.logError("connect fail.no ip address");

                        ImStatReporter imStat = ImStatReporter.getInstance();

                        // Only a null address becomes the text "null"; an empty string is reported
                        // as it is.
                        if (address == null) {
                            address = "null";
                        }

                        imStat.reportConnect(address, -1, "address is null", 0);
                        return;
                    }
                }

                if (IMLog.enabled) {
                    IMLog.logDebug("/// connect..., address=" + address);
                }

                MTMqttCreateParameters mqttCreateParameters = new MTMqttCreateParameters();
                mqttCreateParameters.maxBufferedMessages = 1000;
                mqttCreateParameters.sendWhileDisconnected = 0;
                // The cached address is used as host and port behind an ssl scheme.
                client = new MTMqttClient("ssl://" + address, clientId, 1, application);
                if (IMLog.enabled) {
                    IMLog.logDebug("/// connect..., mqttClient=" + client);
                }

                // no trace level is configured, so tracing stays off
                if (!TextUtils.isEmpty(null)) {
                    MTMqttClient traceClient = client;
                    if (traceClient != null) {
                        traceClient.setMQTTTraceLevel(true, null);
                    }
                }

                MTMqttClient createdClient = client;
                if (createdClient != null) {
                    // The callback gets the new client after it is created but before connect is
                    // called. Anything it sets on the client is therefore in place for the first
                    // connection.
                    onSuccess.invoke(createdClient);
                }

                MTMqttConnectParameters connectParameters = new MTMqttConnectParameters();
                // Only the keep-alive comes from the builder; the timeout, in-flight limit and
                // retry bounds are fixed here.
                connectParameters.keepAliveInterval = builder.keepAliveSeconds;
                connectParameters.automaticReconnect = 1;
                connectParameters.cleansession = 1;
                connectParameters.connectTimeout = 30;
                connectParameters.maxInflight = 20;
                connectParameters.minRetryInterval = 8;
                connectParameters.maxRetryInterval = 128;
                connectParameters.username = username;
                connectParameters.password = accessToken;

                // The flag turns false as soon as connect returns, whatever its code. returnCode
                // stays -1 when connect throws or the client is null, and the success check below
                // sees that -1.
                boolean connectFailed = true;
                try {
                    MTMqttClient connectClient = client;
                    if (connectClient != null) {
                        returnCode = connectClient.connect(connectParameters);
                    }

                    connectFailed = false;
                } catch (Exception connectException) {
                    if (IMLog.enabled) {
                        IMLog.logError("IMConnector MQTT Connect failed... \n  ,exception: " + IMLog.getStackTraceString(connectException));
                    }

                    // The exception path reports here and the later report is skipped, so each
                    // attempt produces exactly one connect report.
                    ImStatReporter failReporter = ImStatReporter.getInstance();

                    if (address == null) {
                        address = "null";
                    }
                    failReporter.reportConnect(address, -1, "connect 调用失败", 0);
                }

                if (IMLog.enabled) {
                    IMLog.logDebug("IMConnector MQTT Connect result is:" + returnCode);
                }

                String errorMessage;
                if (!AppUtils3.isSuccessCode(returnCode)) {
                    // The connect-return table is tried first. When it answers "unknown", the
                    // general MQTT error table is used instead.
                    errorMessage = AppUtils3.getConnectReturnMessage(returnCode);
                    if (Intrinsics.areEqual("unknown", errorMessage)) {
                        errorMessage = AppUtils3.getMqttErrorMessage(returnCode);
                    }

                    // IMClient is created lazily with double-checked locking on its class, so
                    // concurrent callers get one instance.
                    if (IMClient.instance == null) {
                        synchronized (IMClient.class) {
                            if (null == IMClient.instance) {
                                IMClient.instance = new IMClient(null);
                            }
                        }
                    }

                    IMClient imClient = IMClient.instance;

                    // Any non-success code is pushed to IMClient as status 2 with the code and the
                    // looked-up message.
                    imClient.onStatusChanged(2, returnCode, errorMessage);
                } else {
                    errorMessage = null;
                }

                // If connect returned without throwing, both success and failure codes are
                // reported. errorMessage is null on success.
                if (!connectFailed) {
                    ImStatReporter observerReporter = ImStatReporter.getInstance();

                    observerReporter.addObserver(new NonBlankCheck("主动连接: reportConnect(" + AppUtils3.formatDateTime(System.currentTimeMillis()) + ", result :" + returnCode + ")"));
                    ImStatReporter resultReporter = ImStatReporter.getInstance();

                    if (address == null) {
                        address = "null";
                    }

                    resultReporter.reportConnect(address, returnCode, errorMessage, 0);
                }
            }

        }
    }

    /**
     * 停止MQTT
     */
    public final synchronized void disconnect() throws PackageManager.NameNotFoundException, JSONException {
        // This only disconnects; the client is not released or nulled. A later reConnect2 with the
        // same id reuses it.
        MTMqttClient mqttClient = client;
        if (mqttClient != null) {
            mqttClient.disconnect(new MTMqttDisconnectParameters());
        }

        if (IMLog.enabled) {
            IMLog.logDebug("/// disconnect...");
        }

        String address = AddressCache.loadCachedAddress(builder.application);
        // The disconnect is reported when an address is cached or the network is up. Otherwise it
        // is only logged.
        if (!TextUtils.isEmpty(address) || NetworkUtils2.isNetworkAvailable()) {
            ImStatReporter reporter = ImStatReporter.getInstance();

            if (address == null) {
                address = "null";
            }

            reporter.reportDisConnect(address, "disconnect call");
        } else if (IMLog.enabled) {
            IMLog.logError("reportDisConnect but address is null...");
        }
    }

    /**
     *
     * 重新连接MQTT
     */
    public final synchronized void reConnect2() {
        // The id is rebuilt so a change since the last connect is detected.
        String clientId = this.builder.buildRequestPath();

        if (IMLog.enabled) {
            IMLog.logDebug("MqttClient reConnect ... mqttClient=" + client + " ");
        }

        MTMqttClient mqttClient=client;

        // With no client, the whole connect path runs through IMClient.connect2.
        if (mqttClient == null) {
            if (IMLog.enabled) {
                IMLog.logDebug("/// reConnect...mqttClient is null and call connect()");
            }

            if (IMClient.instance == null) {
                synchronized (IMClient.class) {
                    if (null == IMClient.instance) {
                        IMClient.instance = new IMClient(null);
                    }
                }
            }

            IMClient imClient = IMClient.instance;

            imClient.connect2();
            return;
        }

        if (mqttClient != null) {
            // With a matching id, the library's own reConnect is used on the existing client.
            if (Intrinsics.areEqual(mqttClient.obtainMqttClientId(), clientId)) {
                if (IMLog.enabled) {
                    IMLog.logDebug("/// reConnect...clientId is same and call reConnect()");
                }

                MTMqttClient mqttClient2=client;
                if (mqttClient2!= null) {
                    mqttClient2.reConnect();
                }
            } else {
                // With a different id, nothing beyond this log happens. The stale client is
                // neither released nor replaced here.
                IMLog.logError("/// reConnect...clientId is different.");
            }
        }
    }
}
