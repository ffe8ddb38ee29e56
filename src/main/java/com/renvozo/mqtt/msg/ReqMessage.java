/*
 * Base of outgoing requests. It holds an optional message id, session id and origin topic name, a
 * public int token and an identify string. identify is created on the first getIdentify call and
 * reused after that, unless setIdentify replaces it.
 */
package com.renvozo.mqtt.msg;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.Random;

@Keep
public abstract class ReqMessage {
    @Nullable
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(@Nullable String messageId) {
        this.messageId = messageId;
    }
    public void setSessionId(@Nullable String sessionId) {
        this.sessionId = sessionId;
    }
    @Nullable
    public String getOriginTopicName() {
        return originTopicName;
    }

    public void setOriginTopicName(@Nullable String originTopicName) {
        this.originTopicName = originTopicName;
    }

    @Nullable
    private String messageId;
    public int token;
    @Nullable
    private String originTopicName;
    @Nullable
    private String sessionId;
    @Nullable
    public String getSessionId() {
        return sessionId;
    }


    private String identify;

   public String getIdentify() {
       // timestamp followed by a three-digit random suffix
       if(identify==null){
           // Example: if the clock reads 12345 ms and the draw is 7, this gives "12345007".
           // nextInt(999) yields 0 to 998, so the suffix runs from 000 to 998. Separate objects
           // created in the same millisecond may get equal values.
           identify = System.currentTimeMillis()+String.format("%03d",new Random().nextInt(999));
       }
        return identify;
    }


    public void setIdentify(String identify) {
        this.identify = identify;
    }
}
