/*
 * Collects the settings for starting the MQTT connection, most of them with defaults, and lets
 * callers change them through public fields. Two getters read connect ids cached in the private
 * SharedPreferences file IMConnectCache, locking on the AddressCacheConfig class while they read.
 * buildRequestPath combines productId, the user's id, the fixed word mobile and appId into a
 * slash-separated path.
 */
package com.renvozo.mqtt.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.im.address.AddressCacheConfig;
import app.mqtt.dispatch.ConnectInfo;
import app.mqtt.listener.MessageListener;
import app.mqtt.listener.StatusListener;

import com.renvozo.mqtt.constant.IMAPIEnv;
import com.renvozo.mqtt.log.IMLog;

/**
 * Description: mqtt的启动的参数配置
 */

public class IMBuilder {

    // IP或者域名
    public String serverHost;
    public Application application;
    // 业务id
    public String appId;
    // 产品id
    public String productId;
    // 连接对象
    public ConnectInfo userInfo;
    // 环境类型
    public IMAPIEnv env = IMAPIEnv.RELEASE;
    // 回调对象
    public StatusListener callback;
    // 心跳间隔，秒为单位
    public int keepAliveSeconds = 120;


    /**
     * Returns "" when no connectId is stored and the literal text "null" when application is null,
     * so a missing context can't be detected with a null check.
     */
    public String getConnectId() {
        String cacheConnectId;
        Context con = application;
        // Locking on AddressCacheConfig.class makes this read wait for any other code that holds
        // the same class lock.
        synchronized (AddressCacheConfig.class) {
            if (con != null) {
                SharedPreferences shared = con.getSharedPreferences(
                        "IMConnectCache",
                        Context.MODE_PRIVATE);
                cacheConnectId = shared.getString("connectId", "");
                if (IMLog.enabled) {
                    IMLog.logDebug("get connectId = " + cacheConnectId);
                }
            } else {
                cacheConnectId = "null";
            }
        }
        return cacheConnectId;
    }


    /**
     * Works like getConnectId, but reads the preConnectId key; it has the same "" and "null"
     * results.
     */
    public String getPreConnectId() {
        String cacheConnectId;
        Context con = application;
        synchronized (AddressCacheConfig.class) {
            if (con != null) {
                SharedPreferences shared = con.getSharedPreferences(
                        "IMConnectCache",
                        Context.MODE_PRIVATE);
                cacheConnectId = shared.getString("preConnectId", "");
                if (IMLog.enabled) {
                    IMLog.logDebug("get preConnectId = " + cacheConnectId);
                }
            } else {
                cacheConnectId = "null";
            }
        }
        return cacheConnectId;
    }

    // 是否自动重连
    public boolean autoReconnect = true;
    // 自动重连最大的尝试次数
    public int maxReconnectAttempts = 8;
    // 自动重连的间隔，5分钟
    public long retryIntervalMillis = 300 * 1000;
    public boolean autoConnect = true;
    public MessageListener authInfo;
    public boolean useSsl = false;
    public boolean enableStatistics = false;
    // 是否压缩 payload体
    public boolean compressPayload = false;

    //对象构造函数
    public IMBuilder(Application application, String appId, String productId, String serverHost) {
        this.application = application;
        this.appId = appId;
        this.productId = productId;
        this.serverHost = serverHost;
    }

    // 生成MQTT的连接路径
    public String buildRequestPath() {
        // With no userInfo, username stays null and String.format writes "null": productId "p" and
        // appId "a" give "/p/null/mobile/a".
        String username = null;
        if (userInfo != null) {
            username = userInfo.getUserId();
        }
        return String.format("/%s/%s/%s/%s", productId, username, "mobile", appId);
    }


    // mqtt的内部日志级别
    public enum MqttTraceLevel {
        /**
         * Fatal
         */
        FATAL("FATAL"),
        /**
         * Severe
         */
        SEVERE("SEVERE"),
        /**
         * Error
         */
        ERROR("ERROR"),
        /**
         * Protocol
         */
        PROTOCOL("PROTOCOL"),
        /**
         * Minimum
         */
        MINIMUM("MINIMUM"),
        /**
         * Medium
         */
        MEDIUM("MEDIUM"),
        /**
         * Maximum
         */
        MAXIMUM("MAXIMUM");

        /**
         * Holds the same text as the constant's own name.
         */
        public String trace;

        private MqttTraceLevel(String trace) {
            this.trace = trace;
        }

    }
}
