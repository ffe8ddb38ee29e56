/*
 * Pairs an integer result code with an optional pushed message; both are stored as given, and
 * notifyMessage may be null.
 */
package im.message;

import androidx.annotation.Nullable;

import com.renvozo.mqtt.http.bean.IMBaseBean;

public class NotifyPacket extends IMBaseBean {
    public int code;
    public NotifyMessage notifyMessage;
    public NotifyPacket(String ControlMessageType, int code, @Nullable NotifyMessage notifyMessage) {
        this.code=code;
        this.notifyMessage=notifyMessage;
    }
}
