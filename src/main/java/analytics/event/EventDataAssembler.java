/*
 * Reads queued analytics events from the event store and serializes them into one upload batch.
 * buildOnceData first deletes the rows sent in the previous batch, then queries the remaining rows
 * by priority and hands the cursor to assembleEvents. assembleEvents encodes each row into a
 * length-prefixed binary record, merging stored device JSON with live device values and applying
 * the privacy switches. The row ids collected during assembly stay in eventIds until the next
 * buildOnceData or deleteAssembledEvents call removes them, and eventNames feeds hasAppStart. The
 * retry counters are static, so every instance in the process shares their budget.
 */
package analytics.event;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.SensitiveDataControl;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Objects;

import lib.common.kit.base.utils.CommonUtils;
import analytics.core.protocol.api.RequestExecutor;
import analytics.core.protocol.api.RequestResult;
import lib.teemo.sdk.core.base.device.DataProvider;
import sdk.stream.StreamCodedWriter;
import app.storage2.StorageKey;
import app.misc.util.AppUtils2;
import app.misc.util.DisplayUtils;
import app.misc.util.JsonWrapper;
import lib.teemo.sdk.core.base.util.KeyValueStore;
import app.misc.util.OaIdUtils;
import app.context.TeemoContext;
import app.eventdb.EventStore;
import analytics.log.TeemoLog;
import lib.teemo.sdk.core.runtime.log.ReporterHolder;

import static analytics.core.protocol.encode.PayloadEncoder.encodeAbCodes;
import static analytics.core.protocol.encode.PayloadEncoder.encodeDouble;
import static analytics.core.protocol.encode.PayloadEncoder.encodeIntArray;
import static analytics.core.protocol.encode.PayloadEncoder.encodeJsonObject;
import static analytics.core.protocol.encode.PayloadEncoder.encodeJsonArray;
import static analytics.core.protocol.encode.PayloadEncoder.encodeString;

public final class EventDataAssembler {
    /**
     * Event ids of exactly nine characters from the last assembly; hasAppStart searches this list.
     */
    public final LinkedList<String> eventNames;
    /**
     * Row ids, as strings, of the rows read by the last assembleEvents call; deleteAssembledEvents
     * turns them into an IN clause and then clears them.
     */
    public LinkedList<String> eventIds;
    /**
     * Incremented on every buildOnceData call; once it passes 31, that method returns null instead
     * of building.
     */
    public int buildCount;
    /**
     * Generate time (column 10) of the first row in the batch whose value is non-zero; reset to 0
     * at the start of each assembly.
     */
    public long firstEventTime;
    public final TeemoContext teemoContext;
    public final String appKey;
    public final String appSign;
    public final String packageName;
    /**
     * Computed once in the constructor and reused for every record when hardware access is
     * allowed.
     */
    public final String resolution;
    // Remaining attempts to fetch the OAID when none is stored
    public static int oaidRetryLeft = 2;
    // Remaining attempts to fetch the advertising id when none is stored
    public static int adsRetryLeft = 2;

    /**
     * Mutable holder for one cursor row; assembleEvents reuses a single instance and overwrites
     * every field per row, so a reference to it must not be kept across iterations.
     */
    public final class EventModel {
        public long rowId;
        public String eventId;
        public int eventType;
        public int eventSource;
        public long time;
        public long duration;
        public String params;
        public String deviceInfo;
        public String session;
        public int logType;

        public String switchStates;
        public String permissions;
        public String bssid;
        public String geoLocationInfo;

        /**
         * Set from the row's generate time and row id respectively, and encoded as decimal strings
         * near the end of each record.
         */
        public long logId;
        public long logOrder;

        @Override
        public String toString() {
            // Used for debug logging of each row; the field labels keep the m prefix.
            return "Model{" +
                    "mId=" + rowId +
                    ", mEventId='" + eventId + '\'' +
                    ", mEventType=" + eventType +
                    ", mEventSource=" + eventSource +
                    ", mTime=" + time +
                    ", mDuration=" + duration +
                    ", mParams='" + params + '\'' +
                    ", mDeviceInfo='" + deviceInfo + '\'' +
                    ", mSession='" + session + '\'' +
                    ", mLogType=" + logType +
                    ", mSwitchStates='" + switchStates + '\'' +
                    ", mPermissions='" + permissions + '\'' +
                    ", mBssid='" + bssid + '\'' +
                    ", mGeoLocationInfo='" + geoLocationInfo + '\'' +
                    ", mLogId=" + logId +
                    ", mLogOrder=" + logOrder +
                    '}';
        }
    }

    /**
     * Captures the app-level values that are the same for every record: app key, signature hash,
     * package name and screen resolution.
     */
    public EventDataAssembler(long teemoId, TeemoContext teemoContext) {
        this.eventIds = new LinkedList<>();
        this.eventNames = new LinkedList<>();
        this.teemoContext = teemoContext;
        appKey = teemoContext.keyConfig.appKey;
        Context appContext = teemoContext.appContext;
        appSign = AppUtils2.getSignatureHash(appContext);
        packageName = appContext.getPackageName();
        resolution = DisplayUtils.getResolution(appContext, teemoContext);
        TeemoLog.debugFormat("EventDataAssembler", "DataAssembler with AppKey"
                        + "[%s] AppSign[%s] Package[%s] Resolution[%s] OSType[%s] SDKType[%s]",
                appKey, appSign, packageName, resolution, "Android",
                "Android");
    }

    /**
     * Encodes up to 127 rows from the cursor's current position into destBaos and returns how many
     * were processed. Each record is a 4-byte big-endian length followed by the encoded bytes, so
     * a 50-byte record adds 54 bytes. Column indexes 0 to 14 and 17 are read by position.
     */
    public final short assembleEvents(final Cursor cursor, final ByteArrayOutputStream destBaos) {
        // Per-batch state is cleared first so that eventIds and eventNames describe only this
        // call's rows.
        eventIds.clear();
        firstEventTime = 0L;
        eventNames.clear();
        int count = 0;
        EventModel model = new EventModel();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The limit of 127 keeps the count well within the short that is returned. moveToNext is
        // evaluated before the limit, so on the 128th pass the cursor advances one row that is not
        // encoded.
        while (cursor.moveToNext() && count < 127) {
            String params;
            String deviceInfo;
            long time;
            long generateTime;
            String session;
            long rowId = cursor.getLong(0);
            String eventId = cursor.getString(1);
            int eventType = cursor.getInt(2);
            int eventSource = cursor.getInt(3);
            time = cursor.getLong(4);
            long duration = cursor.getLong(5);
            params = cursor.getString(6);
            deviceInfo = cursor.getString(7);
            generateTime = cursor.getLong(10);
            String switchStates = cursor.getString(11);
            String permissions = cursor.getString(12);
            String bssid = cursor.getString(13);
            String geoLocationInfo = cursor.getString(14);
            session = cursor.getString(17);

            // Every row read is recorded for deletion, including a row whose encoding later fails.
            eventIds.add(Long.toString(rowId));

            // Only the first non-zero generate time is kept, so the value belongs to the first row
            // in query order, not to the earliest timestamp.
            if (firstEventTime == 0L) {
                firstEventTime = generateTime;
            }

            // Only nine-character ids are kept; hasAppStart compares against "app_start", which
            // has that length.
            if (eventId.length() == 9) {
                eventNames.add(eventId);
            }

            model.rowId = rowId;
            model.eventId = eventId;
            model.eventType = eventType;
            model.eventSource = eventSource;
            model.time = time;
            model.duration = duration;
            model.params = params;
            model.deviceInfo = deviceInfo;
            model.session = session;
            // 2 when reporting is enabled, otherwise 1; this value is written as a varint later in
            // the record.
            model.logType = teemoContext.isReportEnabled() ? 2 : 1;
            model.logId = generateTime;
            model.logOrder = rowId;
            model.switchStates = switchStates;
            model.permissions = permissions;
            model.bssid = bssid;
            model.geoLocationInfo = geoLocationInfo;

            // The guard skips building the model's string entirely unless the log level is below
            // 4.
            final int level = TeemoLog.level;
            if (level < 4) {
                TeemoLog.debugFormat("EventDataAssembler", "Assembler:%s", model);
            }
            // The scratch stream is reset for each row so that each record's length covers only
            // its own bytes.
            baos.reset();
            StreamCodedWriter writer = new StreamCodedWriter(baos);

            final TeemoContext context = TeemoContext.getInstance();
            // The sequence of writes below is the record layout. Every field is positional, so the
            // null and empty placeholders must stay to keep later fields at their positions.
            try {
                writer.writeString(model.eventId == null ? "" : model.eventId);
                writer.writeRawVarint32(model.eventType);
                writer.writeRawVarint32(model.eventSource);
                writer.writeRawVarint64(model.time);
                deviceInfo = model.deviceInfo;
                // Device attributes stored with the event as JSON; a null column is wrapped as an
                // empty string, and each lookup falls back to its default.
                JsonWrapper jsonWrapper = (JsonWrapper) CommonUtils.wrapJson(deviceInfo == null ? "" : deviceInfo);
                String dbDeviceModel = jsonWrapper.getString("device_model", "");
                // Without a stored device model, the current device's values are written instead
                boolean useCurrentDevice = !teemoContext.privacyEnabled && TextUtils.isEmpty(dbDeviceModel);

                // Params are written only for positive event types; otherwise a single 0 varint
                // takes their place.
                if (model.eventType > 0) {
                    encodeJsonObject(writer, model.params);
                } else {
                    writer.writeRawVarint32(0);
                }
                encodeString(writer, model.session);
                // Duration is optional: a lone 0 flag when the value is not positive, else a 1
                // flag followed by the value. For example, a duration of 1500 writes 1 and then
                // 1500.
                if (model.duration <= 0L) {
                    writer.writeRawVarint32(0);
                } else {
                    writer.writeRawVarint32(1);
                    writer.writeRawVarint64(model.duration);
                }

                writer.writeString(appKey);
                writer.writeString(jsonWrapper.getString("app_version", ""));
                writer.writeString("Android");
                writer.writeString(jsonWrapper.getString("sdk_version", ""));
                // This permission gates the model, resolution, OS version, language, hardware
                // JSON, brand and OS info; when it is denied, those fields are written empty or
                // null.
                boolean allowHardware = teemoContext.isPrivacyAllowed(PrivacyControl.C_HARDWARE_ACCESSORIES);
                writer.writeString(allowHardware
                        ? (useCurrentDevice
                        ? DisplayUtils.getDeviceModel(context)
                        : dbDeviceModel)
                        : "");
                writer.writeString(allowHardware ? resolution : "");
                writer.writeString(jsonWrapper.getString("channel", ""));
                if (teemoContext.isPrivacyAllowed(PrivacyControl.C_NETWORK_TYPE)) {// network type
                    writer.writeString(jsonWrapper.getString("carrier", ""));
                    writer.writeString(jsonWrapper.getString("network", ""));
                } else {// deny network type
                    writer.writeString("");
                    writer.writeString("");
                }
                writer.writeString("Android");
                if (allowHardware) {
                    writer.writeString(useCurrentDevice
                            ? DisplayUtils.getOsVersion(context)
                            : jsonWrapper.getString("os_version", ""));
                    writer.writeString(useCurrentDevice
                            ? AppUtils2.getLocaleTag()
                            : jsonWrapper.getString("language", ""));
                } else {
                    writer.writeString("");
                    writer.writeString("");
                }
                // Defaults to 2 when the stored JSON has no is_root value.
                writer.writeRawVarint32(jsonWrapper.getInt("is_root", 2));

                encodeString(writer, jsonWrapper.getString("uid", null));
                if (teemoContext.isPrivacyAllowed(
                        PrivacyControl.C_TIMEZONE)) {
                    encodeString(writer, jsonWrapper.getString("timezone", null));
                } else {
                    encodeString(writer, null);
                }
                encodeDouble(writer, 0.0);
                encodeDouble(writer, 0.0);
                encodeString(writer, appSign);
                encodeString(writer, packageName);
                encodeString(writer, null);
                encodeString(writer, null);
                encodeString(writer, null);
                encodeString(writer, null);
                if (teemoContext.isPrivacyAllowed(PrivacyControl.C_MAC_ADDR)) {
                    encodeString(writer, jsonWrapper.getString("mac_addr", null));
                } else {
                    encodeString(writer, null);
                }
                // A missing stored Android id falls back to the first value from DataProvider, and
                // the current id falls back to the stored one, so both are filled whenever any id
                // is available.
                if (teemoContext.isPrivacyAllowed(PrivacyControl.C_ANDROID_ID)) {
                    String preAndId = jsonWrapper.getString("android_id", null);
                    String curAndId = jsonWrapper.getString("current_android_id", null);
                    if (TextUtils.isEmpty(preAndId)) {
                        preAndId = DataProvider.getAndroidIds(teemoContext)[0];
                    }
                    if (TextUtils.isEmpty(curAndId)) {
                        curAndId = preAndId;
                    }
                    encodeString(writer, preAndId);
                    encodeString(writer, curAndId);
                } else {
                    encodeString(writer, null);
                    encodeString(writer, null);
                }
                // When no advertising id is stored, a fresh id is fetched and written twice,
                // hashed with MD5 if the sensitive-data control requires it. When one is stored,
                // the stored id and the stored current id are written unhashed.
                if (teemoContext.isPrivacyAllowed(PrivacyControl.C_ADVERTISING_ID)) {
                    String preIdfa = jsonWrapper.getString("advertising_id", null);
                    if (TextUtils.isEmpty(preIdfa)) {
                        preIdfa = DataProvider.getAdvertisingId();
                        // The fallback runs only while adsRetryLeft is positive. Because it
                        // post-decrements, the starting value of 2 allows two attempts per
                        // process. A non-empty result is saved as the global "ads" parameter.
                        if (TextUtils.isEmpty(preIdfa) && adsRetryLeft-- > 0) {
                            Objects.requireNonNull(ReporterHolder.get());
                            TeemoContext current = TeemoContext.getInstance();
                            preIdfa = OaIdUtils.getCarrierNameCached(current);
                            if (!TextUtils.isEmpty(preIdfa)) {
                                EventStore.putGlobalParam(current.appContext, "ads", preIdfa);
                            }
                        }
                        SensitiveDataControl sdc =
                                teemoContext.getSensitiveDataControl(SensitiveData.ADVERTISING_ID);
                        if (sdc == SensitiveDataControl.MD5) {
                            preIdfa = CommonUtils.md5(preIdfa);
                        }
                        encodeString(writer, preIdfa);
                    } else {
                        encodeString(writer, preIdfa);
                        preIdfa = jsonWrapper.getString("current_advertising_id", null);
                    }
                    encodeString(writer, preIdfa);
                } else {
                    encodeString(writer, null);
                    encodeString(writer, null);
                }
                encodeString(writer, null);
                encodeString(writer, null);
                String gid = null;
                // A missing gid triggers a synchronous request through loggerFactory. Its status
                // is stored in the wrapper under gid_status, which the next block reads back. When
                // access is denied, null is written.
                if (teemoContext.isPrivacyAllowed(PrivacyControl.C_GID)) {
                    gid = jsonWrapper.getString("gid", null);
                    if (gid == null || gid.length() == 0) {
                        RequestExecutor loggerFactory = teemoContext.loggerFactory;
                        RequestResult result = loggerFactory.execute(teemoContext, false);
                        gid = result.getId();
                        jsonWrapper.putString("gid_status", "" + result.getStatus());
                    }
                    encodeString(writer, gid);
                } else {
                    encodeString(writer, gid);
                }
                if (teemoContext.isPrivacyAllowed(PrivacyControl.C_GID)) {
                    encodeString(writer, jsonWrapper.getString("gid_status", null));
                } else {
                    encodeString(writer, null);
                }
                encodeString(writer, null);
                encodeIntArray(writer, jsonWrapper.getString("ab_codes", null));
                if (allowHardware) {
                    // cpu_info is written only when the row has switch states; otherwise null is
                    // written.
                    encodeJsonObject(writer,
                            TextUtils.isEmpty(model.switchStates)
                                    ? null : jsonWrapper.getString("cpu_info", null));
                    encodeJsonObject(writer, jsonWrapper.getString("ram_info", null));
                    encodeJsonObject(writer, jsonWrapper.getString("rom_info", null));
                    encodeJsonObject(writer, jsonWrapper.getString("sd_card_info", null));
                    encodeJsonObject(writer, jsonWrapper.getString("battery_info", null));
                    encodeJsonObject(writer, jsonWrapper.getString("camera_info", null));
                    writer.writeString(useCurrentDevice
                            ? DisplayUtils.getDeviceBrand(context)
                            : jsonWrapper.getString("brand", ""));
                } else {
                    // Seven nulls hold the positions of the six hardware objects and the brand
                    // string.
                    encodeJsonObject(writer, null);
                    encodeJsonObject(writer, null);
                    encodeJsonObject(writer, null);
                    encodeJsonObject(writer, null);
                    encodeJsonObject(writer, null);
                    encodeJsonObject(writer, null);
                    encodeJsonObject(writer, null);
                }
                encodeAbCodes(writer, jsonWrapper.getString("ab_info", null));
                writer.writeRawVarint32(model.logType);
                encodeJsonObject(writer, jsonWrapper.getString("app_global_params", null));
                encodeJsonObject(writer, model.switchStates);
                encodeJsonObject(writer, model.permissions);
                encodeString(writer, null);
                encodeString(writer, String.valueOf(model.logId));
                encodeString(writer, String.valueOf(model.logOrder));
                encodeJsonObject(writer, null);
                encodeString(writer, jsonWrapper.getString("g_uuid", null));
                // The OAID comes from the stored JSON first. On API 28 and above, it then falls
                // back to the data store value and then to a live fetch limited by oaidRetryLeft.
                // The counter is decremented only when both lookups came back empty.
                if (teemoContext.isPrivacyAllowed(PrivacyControl.C_MSA_IDS)) {
                    String oaid = jsonWrapper.getString("oaid", null);
                    if (TextUtils.isEmpty(oaid) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        oaid = DataProvider.getStoredValue(teemoContext.dataStore,
                                StorageKey.DEVICE_ID_OAID, null);
                        if (TextUtils.isEmpty(oaid) && oaidRetryLeft-- >
                                0) {
                            Objects.requireNonNull(ReporterHolder.get());
                            oaid = OaIdUtils.getOaid(TeemoContext.getInstance());
                        }
                    }
                    encodeString(writer, oaid);
                    encodeString(writer, jsonWrapper.getString("vaid", null));
                    encodeString(writer, jsonWrapper.getString("aaid", null));
                } else {
                    encodeString(writer, null);
                    encodeString(writer, null);
                    encodeString(writer, null);
                }
                encodeJsonObject(writer, jsonWrapper.getString("package_info", null));
                encodeJsonArray(writer, jsonWrapper.getString("trace_info", null));
                encodeJsonObject(writer, jsonWrapper.getString("id_params", null));
                // With current-device values, OS info comes from DataProvider.deviceCache and is
                // computed and cached there on the first miss; a missing cache yields an empty
                // string.
                if (allowHardware) {
                    String osInfo;
                    if (useCurrentDevice) {
                        KeyValueStore store = DataProvider.deviceCache;
                        if (store == null) {
                            osInfo = "";
                        } else {
                            osInfo = ((JsonWrapper) store).getString("os_info", null);
                            if (TextUtils.isEmpty(osInfo)) {
                                osInfo = DataProvider.getOsInfo(teemoContext);
                                if (!TextUtils.isEmpty(osInfo)) {
                                    ((JsonWrapper) DataProvider.deviceCache).putString("os_info", osInfo);
                                }
                            }
                        }
                    } else {
                        osInfo = jsonWrapper.getString("os_info", null);
                    }
                    encodeJsonObject(writer, osInfo);
                } else {
                    encodeJsonObject(writer, null);
                }
                if (teemoContext.isPrivacyAllowed(PrivacyControl.C_COUNTRY_CODE)) {
                    encodeString(writer, jsonWrapper.getString("country_code", null));
                } else {
                    encodeString(writer, null);
                }
                // is_background is optional: -1 (missing) writes a 0 flag; otherwise a 1 flag is
                // followed by the value, so a value of 1 writes 1 and then 1.
                int isBackground = jsonWrapper.getInt("is_background", -1);
                if (isBackground < 0) {
                    writer.writeRawVarint32(0);
                } else {
                    writer.writeRawVarint32(1);
                    writer.writeRawVarint32(isBackground);
                }
                encodeString(writer, jsonWrapper.getString("variant_id", null));
                writer.flush();
            } catch (Exception encodeError) {
                TeemoLog.errorFormat("EventDataAssembler", "", encodeError);
            }
            // ByteBuffer defaults to big-endian, so the 4-byte size is written before the payload;
            // 200 payload bytes become 204.
            byte[] bytes = new byte[4 + baos.size()];
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            buffer.putInt(baos.size());
            buffer.put(baos.toByteArray());
            try {
                destBaos.write(bytes);
            } catch (Exception writeError) {
                TeemoLog.errorFormat("EventDataAssembler", "", writeError);
            }
            // count is incremented for every row read, whether or not its encoding or write
            // succeeded.
            count++;
        }
        CommonUtils.closeQuietly(baos);
        return (short) count;
    }

    /**
     * Builds one upload payload: a 2-byte big-endian event count followed by the framed records.
     * Returns null when the build limit is exceeded, the query fails or no rows remain. It first
     * deletes the previous batch's rows, so calling it again treats that batch as delivered.
     */
    public byte[] buildOnceData() {
        deleteAssembledEvents();
        buildCount++;
        // From the 32nd call on, null is returned without a query, after the prior batch's rows
        // have already been deleted.
        if (buildCount > 31) {
            TeemoLog.warn(
                    "EventDataAssembler",
                    "BuildOnceData count is maximum number of MAX_BUILD_COUNT.");
            return null;
        }
        eventIds = new LinkedList<>();
        Context context = teemoContext.appContext;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // A null projection returns all columns, so the positional indexes in assembleEvents
            // follow the table's column order; higher priority comes first, then insertion order.
            cursor = resolver.query(EventStore.getEventsUri(context),
                    null,
                    null,
                    null,
                    "event_priority DESC,_id ASC");
        } catch (Exception ex) {
            TeemoLog.error("EventStoreManager", ex.getMessage());
        }

        // Covers both a query that threw and a provider that returned no cursor.
        if (cursor == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            short count = assembleEvents(cursor, baos);
            TeemoLog.info("EventDataAssembler", "Build upload size:" + count);
            if (count == 0) {
                return null;
            }
            // For example, three records of 54, 64 and 74 framed bytes give 2 + 192 = 194 bytes.
            ByteBuffer buffer = ByteBuffer.wrap(new byte[2 + baos.size()]);
            buffer.putShort(count);
            buffer.put(baos.toByteArray());
            return buffer.array();
        } catch (Exception e) {
            TeemoLog.error("EventDataAssembler", "Failed buildOnceData:" + e.getMessage());
            return null;
        } finally {
            // Runs on every path after a cursor was obtained, including the early null return for
            // an empty batch.
            cursor.close();
            CommonUtils.closeQuietly(baos);
        }
    }

    /**
     * Deletes the rows listed in eventIds with a single selection such as "_id IN (4,5,9)",
     * trimming the trailing comma, then clears the list. Does nothing when the list is empty.
     */
    public void deleteAssembledEvents() {
        StringBuilder sb = new StringBuilder();
        if (!eventIds.isEmpty()) {
            for (String id : eventIds) {
                sb.append(id);
                sb.append(",");
            }
            StringBuilder selection = new StringBuilder();
            selection.append("_id")
                    .append(" IN (")
                    .append(new StringBuilder(sb.substring(0, sb.length() - 1)))
                    .append(")");
            EventStore.deleteEvents(
                    teemoContext.appContext,
                    selection.toString(),
                    null);
            eventIds.clear();
        }
    }

    /**
     * Reports whether the most recent assembleEvents call saw an app_start event, since it reads
     * only eventNames.
     */
    public final boolean hasAppStart() {
        final int size = eventNames.size();
        for (int i = 0; i < size; i++) {
            String eventName = eventNames.get(i);
            if (TextUtils.equals(eventName, "app_start")) {
                return true;
            }
        }
        return false;
    }
}
