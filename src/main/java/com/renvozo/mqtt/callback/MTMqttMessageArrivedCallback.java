/*
 * Callback for a message arriving on an MQTT topic; implementations may throw package-lookup or
 * JSON errors to the caller.
 */
package com.renvozo.mqtt.callback;

import android.content.pm.PackageManager;

import androidx.annotation.Keep;

import org.json.JSONException;

@Keep
public interface MTMqttMessageArrivedCallback extends IMTMqttCallback {

    void onMessageArrived(String topic, Object message)
            throws PackageManager.NameNotFoundException, JSONException;
}
