/*
 * Same liveness record as LiveAppRecord, but with action "live_mqtt" and an extra ip column,
 * matching the live_mqtt table.
 */
package app.push.report.record;

import android.content.ContentValues;

/**
 * mqtt 进程存活情况
 *
 */
public class LiveMqttRecord extends LiveAppRecord {

    public String ip = "";

    public LiveMqttRecord() {
        super("live_mqtt");
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        if (values != null) {
            values.put("ip", ip);
        }
        return values;
    }
}
