/*
 * Abstract base for message bodies, holding one payload string that may be null; every subtype
 * inherits it and prints it through toString.
 */
package im.message.body;

import androidx.annotation.Nullable;

import com.renvozo.mqtt.http.bean.IMBaseBean;

/**
 * 消息体
 */
public abstract class MsgBody extends IMBaseBean {

    //payload 内容
    @Nullable
    public String payload;

    @Override
    public String toString() {
        return "MsgBody{" +
                "payload='" + payload + '\'' +
                '}';
    }
}
