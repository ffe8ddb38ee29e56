/*
 * Builds the JSON client-information text that DataSecurity compresses, encrypts and packs beside
 * each upload's event data. The single static method first has the ApmContext initialise its
 * client info, then copies the context's values under fixed keys. A global base mode blanks the
 * device, network, locale and OS fields and drops location and advertising id. Errors while
 * filling are logged, and whatever was already put is still serialised.
 */
package com.renvozo.library.optimus.apm.dp;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.renvozo.library.optimus.apm.ApmConstants;
import com.renvozo.library.optimus.apm.ApmContext;
import com.renvozo.library.optimus.apm.utils.ApmLogger;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ClientInfoEntity {
    /**
     * JSON key names written into every body; renaming one changes the key in the emitted payload.
     */
    private static final String INFO_LOGTYPE = "logType";
    private static final String INFO_APPKEY = "appKey";
    private static final String INFO_APPVERSION = "appVersion";
    private static final String INFO_SDKTYPE = "sdkType";
    private static final String INFO_SDKVERSION = "sdkVersion";
    private static final String INFO_DEVICEMODEL = "deviceModel";
    private static final String INFO_OSVERSION = "osVersion";
    private static final String INFO_OSVERSIONCODE = "osVersionCode";
    private static final String INFO_CHANNEL = "channel";
    private static final String INFO_OSTYPE = "osType";
    private static final String INFO_UID = "uid";
    private static final String INFO_TOKEN = "token";
    private static final String INFO_PACKAGENAME = "packageName";
    private static final String INFO_LASTUPLOADTIME = "lastUploadTime";
    private static final String INFO_ABINFO = "abInfo";
    private static final String INFO_LANGUAGE = "language";
    private static final String INFO_COUNTRY = "country";
    private static final String INFO_NETWORK = "network";
    private static final String INFO_LATITUDE = "latitude";
    private static final String INFO_LONGITUDE = "longitude";
    private static final String INFO_CITY = "city";
    private static final String INFO_TIMEZONE = "timezone";
    private static final String INFO_RESOLUTION = "resolution";
    private static final String INFO_CARRIER = "carrier";
    private static final String INFO_ADVERTISINGID = "advertisingId";
    private static final String INFO_GID = "gid";

    /**
     * Returns the JSON text for one upload, with logType copied verbatim. apmContext must be
     * non-null, since initClientInfo is called on it without a check.
     */
    public static String buildClientInfoBody(ApmContext apmContext, String logType) {
        JSONObject jsonObject = new JSONObject();
        // Runs before any getter, so every value read below comes from the context after its
        // client info has been initialised.
        apmContext.initClientInfo();

        // Read once into a local, so a mode change during the build cannot mix blanked and real
        // fields in one body.
        boolean baseMode = ApmConstants.isBaseMode();

        try {
            jsonObject.put(INFO_LOGTYPE, logType);
            jsonObject.put(INFO_APPKEY, apmContext.getAppKey());
            jsonObject.put(INFO_APPVERSION, apmContext.getAppVersion());
            jsonObject.put(INFO_SDKTYPE, "android");
            jsonObject.put(INFO_SDKVERSION, "4.1.0");
            // Base mode keeps the same keys but writes empty strings and an osVersionCode of 0, so
            // the JSON shape is unchanged while device details are withheld. Longitude, latitude
            // and advertisingId are not written at all in this mode.
            if (baseMode) {
                jsonObject.put(INFO_DEVICEMODEL, "");
                jsonObject.put(INFO_RESOLUTION, "");
                jsonObject.put(INFO_CARRIER, "");
                jsonObject.put(INFO_NETWORK, "");
                jsonObject.put(INFO_OSVERSION, "");
                jsonObject.put(INFO_OSVERSIONCODE, 0);
                jsonObject.put(INFO_LANGUAGE, "");
                jsonObject.put(INFO_COUNTRY, "");
                jsonObject.put(INFO_CITY, "");
                jsonObject.put(INFO_TIMEZONE, "");
            } else {
                jsonObject.put(INFO_DEVICEMODEL, apmContext.getDeviceModel());
                jsonObject.put(INFO_RESOLUTION, apmContext.getResolution());
                jsonObject.put(INFO_CARRIER, apmContext.getCarrier());
                jsonObject.put(INFO_NETWORK, apmContext.getNetwork());
                jsonObject.put(INFO_OSVERSION, Build.VERSION.RELEASE);
                jsonObject.put(INFO_OSVERSIONCODE, Build.VERSION.SDK_INT);
                jsonObject.put(INFO_LANGUAGE, apmContext.getLanguage());
                jsonObject.put(INFO_COUNTRY, apmContext.getCountry());
                jsonObject.put(INFO_CITY, apmContext.getCity());
                jsonObject.put(INFO_TIMEZONE, apmContext.getTimezone());
                // These three keys are added only when non-empty, so a body can lack them entirely
                // rather than carry an empty string.
                if (!TextUtils.isEmpty(apmContext.getLongitude())) {
                    jsonObject.put(INFO_LONGITUDE, apmContext.getLongitude());
                }
                if (!TextUtils.isEmpty(apmContext.getLatitude())) {
                    jsonObject.put(INFO_LATITUDE, apmContext.getLatitude());
                }
                if (!TextUtils.isEmpty(apmContext.getAdvertisingId())) {
                    jsonObject.put(INFO_ADVERTISINGID, apmContext.getAdvertisingId());
                }
            }
            // Written in both modes. With org.json, putting a null value removes the key, so a
            // getter that returns null leaves that key out of the body.
            jsonObject.put(INFO_CHANNEL, apmContext.getChannel());
            jsonObject.put(INFO_OSTYPE, "android");
            jsonObject.put(INFO_UID, apmContext.getUid());
            jsonObject.put(INFO_GID, apmContext.getGid());
            jsonObject.put(INFO_TOKEN, apmContext.getAccessToken());
            jsonObject.put(INFO_PACKAGENAME, apmContext.getPackageName());
            jsonObject.put(INFO_LASTUPLOADTIME, apmContext.getLastUploadTime());
            jsonObject.put(INFO_ABINFO, apmContext.getAbInfo());
        } catch (Throwable t) {
            // Any failure, including a getter that throws, is only logged. Keys put earlier
            // remain, so the caller receives partial JSON rather than an exception.
            ApmLogger.e("buildClientInfoBody error.", t);
        }

        return jsonObject.toString();
    }
}
