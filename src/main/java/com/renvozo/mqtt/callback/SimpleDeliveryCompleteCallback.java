/*
 * Delivery-complete callback that only logs the completed message's id, and only when IMLog is
 * enabled; it changes no state.
 */
package com.renvozo.mqtt.callback;

import androidx.annotation.Keep;

import com.renvozo.mqtt.log.IMLog;

/**
 * 简单投递答复回调实现类
 */
@Keep
public class SimpleDeliveryCompleteCallback implements MTMqttDeliveryCompleteCallback {

    @Override
    public void onDeliveryComplete(int messageId) {

        if (IMLog.enabled) {
            IMLog.logInfo("SimpleDeliveryCompleteCallback -> onDeliveryComplete:" + messageId);
        }
    }

}
