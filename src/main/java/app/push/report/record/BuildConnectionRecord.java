/*
 * Describes a connection attempt for the buildConnection table. Alongside the ip and exception
 * text, it writes fixed zeros for the NOT NULL columns consume, errorCode and count.
 */
package app.push.report.record;

import android.content.ContentValues;
import android.text.TextUtils;

/**
 * 建立连接的记录
 *
 */
public class BuildConnectionRecord extends BaseRecord {
    public String ip = "";

    public String exceptionName = "";
    public String exceptionDetail = "";
    public String stacktrace = "";

    /**
     * Action starts empty, so toContentValues returns null until a caller assigns a non-empty
     * action.
     */
    public BuildConnectionRecord() {
        super("");
    }

    // 耗时始终为 0，所以该记录永远无效
    @Override
    public boolean isValid() {
        // Because false is returned in every case, the toJson inherited from BaseRecord yields
        // null for this record.
        if (super.isValid()) {
            TextUtils.isEmpty(ip);
        }
        return false;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        if (values != null) {
            values.put("ip", ip);
            values.put("consume", 0L);
            values.put("errorCode", 0);
            values.put("count", 0);
            values.put("exceptionName", exceptionName);
            values.put("exceptionDetail", exceptionDetail);
            values.put("stacktrace", stacktrace);
        }
        return values;
    }

    @Override
    public String toString() {
        return super.toString()
            + " ip=" + ip
            + " consume=" + 0L;
    }
}
