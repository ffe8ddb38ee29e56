/*
 * Records message arrivals for the msg table and for reports. The two-argument constructor builds
 * a "receiveMqttMsg" record on the MT_PUSH channel, while the four-argument one builds a record
 * for any action and channel. Both constructors call startPendingTimer, where a static flag lets
 * only the first qualifying record get a pendingTime. toJson adds mid and pendingTime only for
 * receiveMqttMsg, and toContentValues refuses records without a pushId or channel.
 */
package app.push.report.record;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息到达记录 说明: mid 为消息id; channel 为推送渠道; type 为日志类型;
 *
 */
public class MsgRecord extends BaseRecord {
    public String mid = ""; // 消息id
    public String pushId = "";
    public String channel = ""; // 推送渠道
    public int type = 0;
    public long pendingTime = 0; // 消息积压时间

    // MTPUSH只记录第一条，接收消息积压
    public static boolean pendingTimerAvailable = true;

    /**
     * Returns null for a closed cursor; missing columns keep the field defaults, and the base
     * fields come from fillFromCursor.
     */
    public static MsgRecord fromCursor(Cursor cursor) {
        if (cursor.isClosed()) {
            return null;
        }
        MsgRecord result = new MsgRecord();
        result.fillFromCursor(cursor);
        int idx = cursor.getColumnIndex("mid");
        if (idx >= 0) {
            result.mid = cursor.getString(idx);
        }
        idx = cursor.getColumnIndex("pushId");
        if (idx >= 0) {
            result.pushId = cursor.getString(idx);
        }
        idx = cursor.getColumnIndex("channel");
        if (idx >= 0) {
            result.channel = cursor.getString(idx);
        }
        idx = cursor.getColumnIndex("type");
        if (idx >= 0) {
            result.type = cursor.getInt(idx);
        }
        idx = cursor.getColumnIndex("pendingTime");
        if (idx >= 0) {
            result.pendingTime = cursor.getLong(idx);
        }
        return result;
    }


    public MsgRecord() {
        super("");
    }

    /**
     * 新消息到达记录,action="receiveMqttMsg".
     */
    public MsgRecord(String mid, String pushId) {
        super("receiveMqttMsg");
        this.mid = mid;
        this.channel = PushChannel.MT_PUSH.name();
        this.pushId = pushId;
        this.date = System.currentTimeMillis();
        this.type = 0;
        startPendingTimer();
    }

    /**
     * 第三方消息的到达记录
     */
    public MsgRecord(String action, String channel, String pushId, int type) {
        super(action);
        // mid is blanked here; if a caller passes the MT_PUSH channel with action receiveMqttMsg,
        // this record can also claim the pending time.
        this.mid = "";
        this.channel = channel;
        this.pushId = pushId;
        this.date = System.currentTimeMillis();
        this.type = type;
        startPendingTimer();
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        if (json != null) {
            json.put("pushId", pushId);
            json.put("channel", channel);
            json.put("type", type);
            if ("receiveMqttMsg".equals(action)) {
                json.put("mid", mid);
                // Only positive values are sent, so records that never ran the timer omit the key.
                if (pendingTime > 0) {
                    json.put("pendingTime", pendingTime);
                }
            }
        }
        return json;
    }

    @Override
    public ContentValues toContentValues() {
        // Checked before the base checks, so a missing pushId or channel yields null even when
        // action and date are valid.
        if (TextUtils.isEmpty(pushId) || TextUtils.isEmpty(channel)) {
            return null;
        }
        ContentValues values = super.toContentValues();
        if (values != null) {
            values.put("mid", mid);
            values.put("pushId", pushId);
            values.put("channel", channel);
            values.put("type", type);
            // Always written because pendingTime is NOT NULL in the msg table; 0 means no
            // measurement was taken.
            values.put("pendingTime", pendingTime);
        }
        return values;
    }

    /**
     * 记录首条 MT_PUSH 消息的积压时间
     */
    public final void startPendingTimer() {
        if (!pendingTimerAvailable) {
            return;
        }
        if (PushChannel.MT_PUSH.name().equals(channel)
                && "receiveMqttMsg".equals(action)) {
            // Time since initRealTime on the boot-based clock: for example, init at 5000 ms and
            // arrival at 12500 ms gives 7500. Clearing the static flag makes later calls return
            // early.
            pendingTime = SystemClock.elapsedRealtime() - MeituPush.initRealTime;
            pendingTimerAvailable = false;
        }
    }

    @Override
    public String toString() {
        return action
                + (TextUtils.isEmpty(mid) ? "" : " mid=" + mid)
                + " pushId=" + pushId
                + " channel=" + channel;
    }
}
