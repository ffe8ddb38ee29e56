/*
 * Holds the fields of one received MQTT message, keeps its payload as an untyped object, and
 * formats the message for logging. toString reads a byte-array payload as UTF-8 text and, as a
 * side effect, logs it as JSON at info level or logs the parse error.
 */
package com.renvozo.mqtt.model;

import android.util.Base64;

import androidx.annotation.Keep;

import com.renvozo.mqtt.log.IMLog;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: mqtt消息的转化类
 */
@Keep
public class MTMqttMessage {
    public int payloadlen;
    public int qos;
    public int retained;
    /**
     * Stays -1 until a caller sets it.
     */
    public int msgType = -1;
    public int dup;
    public int msgid;
    public Object payloadObject;

    @Override
    public String toString() {
        String strPayload = "";
        if (payloadObject instanceof byte[]) {
            // Encoding to Base64 and decoding right back gives the original bytes, so strPayload
            // is just those bytes read as UTF-8.
            String payload = new String(Base64.encode((byte[]) payloadObject, Base64.DEFAULT), StandardCharsets.UTF_8);
            strPayload = new String(Base64.decode(payload, Base64.DEFAULT), StandardCharsets.UTF_8);
            try {
                // Every toString call writes a JSON payload at info level; a payload that isn't
                // JSON logs the exception message as an error instead.
                JSONObject jsonObject = new JSONObject(strPayload);
                IMLog.logInfo(jsonObject.toString());
            } catch (JSONException e) {
                IMLog.logError(e.getMessage());
            }
        } else {
            // A null payloadObject appends the text "null".
            strPayload += payloadObject;
        }

        return "MTMqttMessage{" +
                "payloadlen=" + payloadlen +
                ", qos=" + qos +
                ", retained=" + retained +
                ", msgType=" + msgType +
                ", dup=" + dup +
                ", msgid=" + msgid +
                ", strPayload=" + strPayload +
                '}';
    }
}
