/*
 * Encodes analytics event records into a compact binary form with StreamCodedWriter. Device fields
 * come from each record's stored device-info JSON and are gated by the SdkConfig privacy controls.
 * buildOnceData queries stored events through the ContentResolver and passes the cursor to
 * buildData, which frames each record and remembers its row id in pendingIds. deletePendingRows
 * removes those rows at the start of the next buildOnceData call. writeOnceData frames a single
 * record into a caller-supplied array instead. buildCount and pendingIds are per-instance state;
 * the two static retry counters are shared by every instance in the process.
 */
package app.data.assembler;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import analytics.core.protocol.config.SdkConfig;
import app.log2.Logger2;
import analytics.core.protocol.encode.PayloadEncoder;
import sdk.stream.StreamCodedWriter;
import app.storage2.StorageKey;
import analytics.core.AnalyticsFacade;
import app.misc.util.DeviceIdUtils;
import app.misc.util.AppUtils2;
import app.misc.util.DisplayUtils;
import app.misc.util.JsonData;
import app.misc.util.JsonWrapper;
import app.misc.util.OaIdUtils;
import app.tracking.log.TrackLogger;
import app.outline.StringFormatter;
import app.utils.SdkUtilsKt;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.SensitiveDataControl;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class DataAssembler {
    /**
     * Shared by all instances and decremented on every fallback OAID lookup, so with the starting
     * value 2 at most two live lookups happen unless the field is reset.
     */
    public static int oaidRetryCount = 2;
    /**
     * Same scheme as oaidRetryCount, limiting the fallback lookup in the advertising-id step of
     * encodeRecord.
     */
    public static int advertisingIdRetryCount = 2;
    public final String appKey;
    public final String appSign;
    /**
     * Counts buildOnceData calls on this instance; once it passes 8, that method returns null.
     */
    public int buildCount;
    public final String packageName;
    /**
     * Row ids, as decimal strings, of the records framed by the last buildData call;
     * deletePendingRows turns them into a delete selection.
     */
    public LinkedList<String> pendingIds = new LinkedList<>();
    public final String resolution;
    public final SdkConfig teemoContext;

    /**
     * A missing app key or application context becomes empty strings, so later writes of appKey,
     * appSign, packageName and resolution never see null.
     */
    public DataAssembler(SdkConfig sdkConfig) {
        this.teemoContext = sdkConfig;
        String key = DataFinderContext.appKey;
        if (key == null) {
            key = "";
        }
        this.appKey = key;
        Context context = DataFinderContext.appContext;
        if (context != null) {
            this.appSign = AppUtils2.getSignatureHash(context);
            this.packageName = context.getPackageName();
            this.resolution = DisplayUtils.getResolution(context, sdkConfig);
        } else {
            this.appSign = "";
            this.packageName = "";
            this.resolution = "";
        }
        Object[] objects = {key, this.appSign, this.packageName, this.resolution, "android", "android"};
        if (3 >= TrackLogger.logLevel) {
            Logger2.printDebug("[DataFinder]-", "CaseDataAssembler", String.format("DataAssembler with AppKey[%s] AppSign[%s] Package[%s] Resolution[%s] OSType[%s] SDKType[%s]", Arrays.copyOf(objects, objects.length)));
        }
    }

    /**
     * The writer stores fields by position, not by tag. Each privacy-gated if/else below therefore
     * writes the same number of values in both branches, null or empty when denied, so every later
     * field keeps its slot.
     */
    public final void encodeRecord(ByteArrayOutputStream stream, String eventId, long time, int eventType, int eventSource, String params, Map<String, String> paramMap, long logId, long logOrder, JsonData deviceInfo) {
        String language;
        // Clears the previous record so one stream can be reused for each row; buildData and
        // writeOnceData read the stream's size afterwards as this record's length.
        stream.reset();
        StreamCodedWriter writer = new StreamCodedWriter(stream);
        writer.writeString(eventId);
        writer.writeRawVarint64(time);
        writer.writeRawVarint32(eventType);
        writer.writeRawVarint32(eventSource);
        boolean noParamMap = true;
        if (paramMap != null && !paramMap.isEmpty()) {
            noParamMap = false;
        }
        // With no map, a positive eventType encodes params as a JSON object and any other type
        // writes 0. With a map, a positive type writes marker 1, the map size, each key then
        // value, and finally writeZero. For example, {a=1,b=2} with type 1 gives 1, 2, "a", "1",
        // "b", "2", then the terminator.
        if (noParamMap) {
            if (eventType > 0) {
                PayloadEncoder.encodeJsonObject(writer, params);
            } else {
                writer.writeRawVarint32(0);
            }
        } else if (eventType <= 0 || paramMap == null || paramMap.isEmpty()) {
            writer.writeRawVarint32(0);
        } else {
            writer.writeRawVarint32(1);
            writer.writeLongIfPositive(paramMap.size());
            Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                writer.writeString(entry.getKey());
                writer.writeString(entry.getValue());
            }
            writer.writeZero();
        }
        writer.writeString(this.appKey);
        // deviceInfo is cast to JsonWrapper on every read, so a JsonData of another kind throws
        // ClassCastException here. Inside buildData that exception is caught and logged.
        String appVersion = ((JsonWrapper) deviceInfo).getString("app_version", "");
        writer.writeString(appVersion);
        writer.writeRawVarint32(((JsonWrapper) deviceInfo).getInt("app_version_code", 0));
        writer.writeString("android");
        PayloadEncoder.encodeString(writer, ((JsonWrapper) deviceInfo).getString("sdk_version", null));
        String deviceModel = ((JsonWrapper) deviceInfo).getString("device_model", "");
        // without a stored device model the values are read from the running device
        boolean useLiveDeviceInfo = !this.teemoContext.isReportEnabled() && TextUtils.isEmpty(deviceModel);
        // Read once and reused for the model/resolution, OS/fingerprint/language, brand and
        // cpu/ram/rom/battery blocks, so all of them agree for one record.
        boolean hardwareAllowed = this.teemoContext.isPrivacyAllowed(PrivacyControl.C_HARDWARE_ACCESSORIES);
        if (hardwareAllowed) {
            if (useLiveDeviceInfo) {
                deviceModel = DisplayUtils.getDeviceModel(DataFinderContext.INSTANCE);
            }
            writer.writeString(deviceModel);
            PayloadEncoder.encodeString(writer, this.resolution);
        } else {
            writer.writeString("");
            PayloadEncoder.encodeString(writer, null);
        }
        PayloadEncoder.encodeString(writer, ((JsonWrapper) deviceInfo).getString("channel", null));
        boolean networkAllowed = this.teemoContext.isPrivacyAllowed(PrivacyControl.C_NETWORK_TYPE);
        if (networkAllowed) {
            PayloadEncoder.encodeString(writer, ((JsonWrapper) deviceInfo).getString("network", null));
        } else {
            PayloadEncoder.encodeString(writer, null);
        }
        PayloadEncoder.encodeString(writer, "android");
        // Live values are used only when reporting is disabled and no model was stored. Otherwise
        // the OS version, fingerprint and language come from the stored JSON. The fingerprint is
        // rechecked against the DataFinderContext privacy setting before Build.FINGERPRINT is
        // read.
        if (hardwareAllowed) {
            if (useLiveDeviceInfo) {
                DataFinderContext finderContext = DataFinderContext.INSTANCE;
                PayloadEncoder.encodeString(writer, DisplayUtils.getOsVersion(finderContext));
                PayloadEncoder.encodeString(writer, !finderContext.isPrivacyAllowed(PrivacyControl.C_HARDWARE_ACCESSORIES) ? "" : Build.FINGERPRINT);
                language = AppUtils2.getLocaleTag();
            } else {
                PayloadEncoder.encodeString(writer, ((JsonWrapper) deviceInfo).getString("os_version", null));
                PayloadEncoder.encodeString(writer, ((JsonWrapper) deviceInfo).getString("fingerprint", null));
                language = ((JsonWrapper) deviceInfo).getString("language", null);
            }
            PayloadEncoder.encodeString(writer, language);
        } else {
            PayloadEncoder.encodeString(writer, null);
            PayloadEncoder.encodeString(writer, null);
            PayloadEncoder.encodeString(writer, null);
        }
        if (networkAllowed) {
            PayloadEncoder.encodeString(writer, ((JsonWrapper) deviceInfo).getString("carrier", null));
        } else {
            PayloadEncoder.encodeString(writer, null);
        }
        PayloadEncoder.encodeString(writer, ((JsonWrapper) deviceInfo).getString("uid", null));
        if (this.teemoContext.isPrivacyAllowed(PrivacyControl.C_TIMEZONE)) {
            PayloadEncoder.encodeString(writer, ((JsonWrapper) deviceInfo).getString("timezone", null));
        } else {
            PayloadEncoder.encodeString(writer, null);
        }
        PayloadEncoder.encodeString(writer, this.packageName);
        // Empty slot: encoded as null so the following fields keep their positions.
        PayloadEncoder.encodeString(writer, null);
        // The gid is resolved in order: the stored JSON, then AnalyticsFacade.getGid(), then
        // GidReceiver.gid. The last is used only when DataFinderContext has a request executor;
        // without one, null is written.
        if (this.teemoContext.isPrivacyAllowed(PrivacyControl.C_GID)) {
            String gid = ((JsonWrapper) deviceInfo).getString("gid", null);
            if (gid == null || gid.length() == 0) {
                gid = AnalyticsFacade.getGid();
                if (gid == null || gid.length() == 0) {
                    if (DataFinderContext.INSTANCE.getRequestExecutor() == null) {
                        gid = null;
                    } else {
                        gid = GidReceiver.gid;
                    }
                }
            }
            PayloadEncoder.encodeString(writer, gid);
        } else {
            PayloadEncoder.encodeString(writer, null);
        }
        if (hardwareAllowed) {
            PayloadEncoder.encodeString(writer, useLiveDeviceInfo ? DisplayUtils.getDeviceBrand(DataFinderContext.INSTANCE) : ((JsonWrapper) deviceInfo).getString("brand", ""));
        } else {
            PayloadEncoder.encodeString(writer, null);
        }
        PayloadEncoder.encodeAbCodes(writer, ((JsonWrapper) deviceInfo).getString("ab_info", null));
        // Falls back to 2 when is_root is absent from the stored JSON.
        writer.writeRawVarint32(((JsonWrapper) deviceInfo).getInt("is_root", 2));
        PayloadEncoder.encodeString(writer, this.appSign);
        // An empty or absent stored value is replaced by a lookup through DeviceIdUtils, which
        // receives the SdkConfig as well.
        if (this.teemoContext.isPrivacyAllowed(PrivacyControl.C_ANDROID_ID)) {
            String androidId = ((JsonWrapper) deviceInfo).getString("android_id", null);
            PayloadEncoder.encodeString(writer, androidId == null || androidId.length() == 0 ? DeviceIdUtils.getAndroidIdIfAllowed(this.teemoContext.getContext(), null, this.teemoContext) : androidId);
        } else {
            PayloadEncoder.encodeString(writer, null);
        }
        PayloadEncoder.encodeString(writer, null);
        if (this.teemoContext.isPrivacyAllowed(PrivacyControl.C_MSA_IDS)) {
            String oaid = ((JsonWrapper) deviceInfo).getString("oaid", null);
            // The extra OAID lookups run only on API 28 (P) and above. The value saved in the
            // collector settings is tried first, and a live OaIdUtils query is made only while the
            // static retry counter is above zero. Because of the short-circuit, the counter drops
            // only when both earlier sources were empty.
            if (TextUtils.isEmpty(oaid) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SdkConfig sdkConfig = this.teemoContext;
                StorageKey<String> storageKey = StorageKey.DEVICE_ID_OAID;
                if (sdkConfig != null) {
                    oaid = sdkConfig.getCollectorSettings().get(storageKey);
                } else {
                    oaid = null;
                }
                if (TextUtils.isEmpty(oaid) && oaidRetryCount-- > 0) {
                    oaid = OaIdUtils.getOaid(DataFinderContext.INSTANCE);
                }
            }
            PayloadEncoder.encodeString(writer, oaid);
        } else {
            PayloadEncoder.encodeString(writer, null);
        }
        if (this.teemoContext.isPrivacyAllowed(PrivacyControl.C_ADVERTISING_ID)) {
            String advertisingId = ((JsonWrapper) deviceInfo).getString("advertising_id", null);
            // The MD5 setting is applied only to a value obtained here. A value already present in
            // the stored JSON is written unchanged.
            if (TextUtils.isEmpty(advertisingId)) {
                advertisingId = DeviceIdUtils.getAdvertisingId(this.teemoContext.getContext(), this.teemoContext);
                // The post-decrement lets this fallback run while advertisingIdRetryCount is above
                // zero; from the starting value 2 it runs twice and then stops.
                if (TextUtils.isEmpty(advertisingId) && advertisingIdRetryCount-- > 0) {
                    advertisingId = OaIdUtils.getCarrierNameCached(DataFinderContext.INSTANCE);
                }
                if (this.teemoContext.getSensitiveDataControl(SensitiveData.ADVERTISING_ID) == SensitiveDataControl.MD5) {
                    advertisingId = SdkUtilsKt.hashToBase64(advertisingId);
                }
            }
            PayloadEncoder.encodeString(writer, advertisingId);
        } else {
            PayloadEncoder.encodeString(writer, null);
        }
        // Two more fixed empty slots keep the later fields in position.
        PayloadEncoder.encodeString(writer, null);
        PayloadEncoder.encodeString(writer, null);
        if (hardwareAllowed) {
            PayloadEncoder.encodeJsonObject(writer, ((JsonWrapper) deviceInfo).getString("cpu_info", null));
            PayloadEncoder.encodeJsonObject(writer, ((JsonWrapper) deviceInfo).getString("ram_info", null));
            PayloadEncoder.encodeJsonObject(writer, ((JsonWrapper) deviceInfo).getString("rom_info", null));
            PayloadEncoder.encodeJsonObject(writer, ((JsonWrapper) deviceInfo).getString("battery_info", null));
        } else {
            PayloadEncoder.encodeJsonObject(writer, null);
            PayloadEncoder.encodeJsonObject(writer, null);
            PayloadEncoder.encodeJsonObject(writer, null);
            PayloadEncoder.encodeJsonObject(writer, null);
        }
        // Both ids are sent as decimal strings, e.g. logId 42 becomes "42".
        PayloadEncoder.encodeString(writer, "" + logId);
        PayloadEncoder.encodeString(writer, "" + logOrder);
        PayloadEncoder.encodeString(writer, ((JsonWrapper) deviceInfo).getString("session_id", null));
        DeviceGrader deviceGrader = DeviceGrader.INSTANCE;
        // loadGrade is called before each static grade is read, so both values come from the
        // grader's current state rather than from this method.
        deviceGrader.loadGrade();
        PayloadEncoder.encodeString(writer, DeviceGrader.gpuGrade);
        deviceGrader.loadGrade();
        PayloadEncoder.encodeString(writer, DeviceGrader.cpuGrade);
        // Flushes the writer so every encoded byte is in stream before the caller measures and
        // copies it.
        writer.flush();
    }

    // Each record is written as [int length][payload]; at most 127 records per batch.
    public final short buildData(Cursor cursor, ByteArrayOutputStream buffer) {
        this.pendingIds.clear();
        Model model = new Model();
        ByteArrayOutputStream recordStream = new ByteArrayOutputStream();
        short count = 0;
        // The cap of 127 keeps the count within a short. moveToNext runs before the cap is
        // checked, so after 127 records the cursor moves once more, but that row is neither read
        // nor added to pendingIds and stays in the store.
        while (cursor.moveToNext() && count < 127) {
            // The query has no projection, so all columns come back in table order. Indexes 0–7
            // and 10 are read here; 8 and 9 are skipped.
            long rowId = cursor.getLong(0);
            String rowEventId = cursor.getString(1);
            int rowEventType = cursor.getInt(2);
            int rowEventSource = cursor.getInt(3);
            long rowTime = cursor.getLong(4);
            long rowDuration = cursor.getLong(5);
            String rowParams = cursor.getString(6);
            String rowDeviceInfo = cursor.getString(7);
            long rowLogId = cursor.getLong(10);
            // The id is recorded before encoding, so the row is deleted by the next
            // deletePendingRows call even if its encoding below fails.
            this.pendingIds.add(Long.toString(rowId));
            model.mModelId = rowId;
            model.mEventId = rowEventId;
            model.mEventType = rowEventType;
            model.mEventSource = rowEventSource;
            model.mTime = rowTime;
            model.mDuration = rowDuration;
            model.mParams = rowParams;
            model.mDeviceInfo = rowDeviceInfo;
            // Debug mode gives 2, otherwise 1. The value only appears in the Model's debug log
            // text and is not passed to encodeRecord.
            model.mLogType = this.teemoContext.isDebugMode() ? 2 : 1;
            model.mLogId = rowLogId;
            // The row id doubles as the log order, so records keep the store's insertion order.
            model.mLogOrder = rowId;
            if (TrackLogger.logLevel < 4) {
                if (3 >= TrackLogger.logLevel) {
                    Logger2.printDebug("[DataFinder]-", "CaseDataAssembler", String.format("Assembler:%s", Arrays.copyOf(new Object[]{model}, 1)));
                }
            }
            try {
                String eventId = model.mEventId;
                long time = model.mTime;
                int eventType = model.mEventType;
                int eventSource = model.mEventSource;
                String params = model.mParams;
                long logId = model.mLogId;
                long logOrder = model.mLogOrder;
                String deviceInfo = model.mDeviceInfo;
                // A null device-info column is parsed as an empty string rather than null.
                if (deviceInfo == null) {
                    deviceInfo = "";
                }
                encodeRecord(recordStream, eventId, time, eventType, eventSource, params, null, logId, logOrder, SdkUtilsKt.parseJsonObject(deviceInfo));
            } catch (Throwable error) {
                if (6 >= TrackLogger.logLevel) {
                    Logger2.printError("[DataFinder]-", "CaseDataAssembler", String.format("", Arrays.copyOf(new Object[]{error}, 1)));
                }
            }
            // Frame is a 4-byte big-endian length (ByteBuffer's default order) followed by the
            // payload. For example, a 37-byte payload becomes 41 bytes starting 00 00 00 25.
            byte[] record = new byte[recordStream.size() + 4];
            ByteBuffer wrap = ByteBuffer.wrap(record);
            wrap.putInt(recordStream.size());
            wrap.put(recordStream.toByteArray());
            try {
                buffer.write(record);
            } catch (Exception e) {
                if (6 >= TrackLogger.logLevel) {
                    Logger2.printError("[DataFinder]-", "CaseDataAssembler", String.format("", Arrays.copyOf(new Object[]{e}, 1)));
                }
            }
            count = (short) (count + 1);
        }
        SdkUtilsKt.closeAll(recordStream);
        return count;
    }

    // Result layout: [short record count][records].
    public final byte[] buildOnceData() {
        Cursor cursor;
        byte[] result = null;
        // Rows from the previous batch are deleted first. This happens even on calls that the cap
        // below then rejects.
        deletePendingRows();
        int count = this.buildCount + 1;
        this.buildCount = count;
        // buildCount is raised before the check, so calls 1–8 build data and call 9 onward returns
        // null.
        if (count > 8) {
            if (5 >= TrackLogger.logLevel) {
                Logger2.printWarn("[DataFinder]-", "CaseDataAssembler", "BuildOnceData count is maximum number of MAX_BUILD_COUNT.");
            }
            return null;
        }
        // A new list replaces the one just emptied, so buildData fills a list that
        // deletePendingRows has already processed.
        this.pendingIds = new LinkedList<>();
        Context context = this.teemoContext.getContext();
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Sorts higher event_priority first and, within one priority, the highest _id first,
            // so the newest events of the top priority fill the batch.
            cursor = contentResolver.query(StoreManager.getEventsUri(context), null, null, null, "event_priority DESC,_id DESC");
        } catch (Exception e) {
            String message = e.getMessage();
            if (6 >= TrackLogger.logLevel) {
                Logger2.printError("[DataFinder]-", "DataFinderStoreManager", message);
            }
            cursor = null;
        }
        // A failed query or a null cursor returns null without touching pendingIds.
        if (cursor == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            short size = buildData(cursor, stream);
            String message = "Build upload size:" + size;
            if (4 >= TrackLogger.logLevel) {
                Logger2.printInfo("[DataFinder]-", "CaseDataAssembler", message);
            }
            // With no rows, null is returned instead of a two-byte zero count; the finally block
            // still closes the cursor and stream.
            if (size == 0) {
                return null;
            }
            // Two bytes for the big-endian count, then the framed records. For example, three
            // payloads of 20, 30 and 40 bytes frame to 24+34+44 = 102 bytes, giving a 104-byte
            // result.
            ByteBuffer wrap = ByteBuffer.wrap(new byte[stream.size() + 2]);
            wrap.putShort(size);
            wrap.put(stream.toByteArray());
            result = wrap.array();
        } catch (Throwable error) {
            String message = "Failed buildOnceData:" + error.getMessage();
            if (6 >= TrackLogger.logLevel) {
                Logger2.printError("[DataFinder]-", "CaseDataAssembler", message);
            }
        } finally {
            cursor.close();
            SdkUtilsKt.closeAll(stream);
        }
        return result;
    }

    public final void deletePendingRows() {
        StringBuilder sb = new StringBuilder();
        // The early return on an empty list avoids building "_id IN ()" and calling substring with
        // end -1.
        if (this.pendingIds.isEmpty()) {
            return;
        }
        Iterator<String> iterator = this.pendingIds.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next());
            sb.append(",");
        }
        // Joins the ids with commas and drops the trailing one, e.g. ids 5, 9, 12 give "_id IN
        // (5,9,12)".
        String selection = "_id IN (" + new StringBuilder(sb.substring(0, sb.length() - 1)) + ")";
        Context context = this.teemoContext.getContext();
        ContentResolver contentResolver = context.getContentResolver();
        try {
            contentResolver.delete(StoreManager.getEventsUri(context), selection, null);
        } catch (Exception e) {
            String error = e.toString();
            if (6 >= TrackLogger.logLevel) {
                Logger2.printError("[DataFinder]-", "DataFinderStoreManager", error);
            }
        }
        // Cleared even when the delete throws. Rows that were not deleted stay in the store and
        // can be returned by a later query.
        this.pendingIds.clear();
    }

    // Output layout: [short record count = 1][int length][payload].
    public final int writeOnceData(ByteArrayOutputStream onceOutStream, byte[] outArray, String eventId, long time, int eventType, int eventSource, String params, Map<String, String> paramMap, long logId, long logOrder, JsonData deviceInfo) {
        // encodeRecord resets onceOutStream first, so any earlier contents of the caller's stream
        // are discarded.
        encodeRecord(onceOutStream, eventId, time, eventType, eventSource, params, paramMap, logId, logOrder, deviceInfo);
        int size = onceOutStream.size();
        // Adds 2 bytes for the count and 4 for the length. A 100-byte payload needs 106 bytes,
        // written from index 0 of outArray, and 106 is returned.
        int total = size + 2 + 4;
        if (total <= outArray.length) {
            ByteBuffer wrap = ByteBuffer.wrap(outArray, 0, total);
            wrap.putShort((short) 1);
            wrap.putInt(size);
            wrap.put(onceOutStream.toByteArray());
            return total;
        }
        // Thrown when outArray is too small, e.g. a 100-byte payload with a 105-byte array; the
        // array is left unwritten.
        throw new ArrayIndexOutOfBoundsException("cache byte is not enough!");
    }

    /**
     * Mutable holder that buildData reuses for every row, overwriting each field per row; its main
     * other use is the debug log text.
     */
    public final class Model {
        public long mDuration;
        public String mEventId;
        public int mEventSource;
        public int mEventType;
        public long mLogId;
        public int mLogType;
        public long mModelId;
        public String mParams;
        public String mDeviceInfo;
        public long mLogOrder;
        public long mTime;

        public Model() {
            this.mEventId = "";
        }

        @Override
        public final String toString() {
            StringBuilder builder = StringFormatter.newBuilder("Model{mId=");
            builder.append(this.mModelId);
            builder.append(", mEventId='");
            builder.append(this.mEventId);
            builder.append("', mEventType=");
            builder.append(this.mEventType);
            builder.append(", mEventSource=");
            builder.append(this.mEventSource);
            builder.append(", mTime=");
            builder.append(this.mTime);
            builder.append(", mDuration=");
            builder.append(this.mDuration);
            builder.append(", mParams='");
            builder.append((Object) this.mParams);
            builder.append('\'');
            builder.append(", mDeviceInfo='");
            builder.append((Object) this.mDeviceInfo);
            builder.append('\'');
            builder.append(", mLogType=");
            builder.append(this.mLogType);
            builder.append(", mSwitchStates='");
            builder.append((Object) null);
            builder.append('\'');
            builder.append(", mPermissions='");
            builder.append((Object) null);
            builder.append('\'');
            builder.append(", mBssid='");
            builder.append((Object) null);
            builder.append('\'');
            builder.append(", mLogId=");
            builder.append(this.mLogId);
            builder.append(", mLogOrder=");
            return StringFormatter.appendAndBuild(builder, this.mLogOrder, '}');
        }
    }
}
