/*
 * Builds the client description map that the interceptors serialize into the baseinfo header. It
 * covers platform, fixed version, channel, locale, device, device id, screen size and time zone.
 * Every call reads the values fresh, so the timestamp and locale reflect the moment each request
 * is built.
 */
package app.net.interceptor;

import android.os.Build;

import app.config.AppConfig;
import app.base.util.ViewUtils;

import com.milera.core.lotus.CoreToAppLotusApi;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class BaseInfoBuilder {
    public static final HashMap<String, String> buildBaseInfo() {
        CoreToAppLotusApi coreToAppLotusApi = ViewUtils.getApi(CoreToAppLotusApi.class);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mobileType", "android");
        hashMap.put("versionCode", "5.8.0");
        hashMap.put("channel", coreToAppLotusApi.fetchChannel());
        String language = Locale.getDefault().getLanguage();
        Intrinsics.checkNotNullExpressionValue(language, "getDefault().language");
        hashMap.put("client_language", language);
        String model = Build.MODEL;
        Intrinsics.checkNotNullExpressionValue(model, "MODEL");
        hashMap.put("client_model", model);
        hashMap.put("client_timestamp", String.valueOf(System.currentTimeMillis()));

        String brand = Build.BRAND;
        Intrinsics.checkNotNullExpressionValue(brand, "BRAND");
        hashMap.put("client_brand", brand);
        // anonymousId and uniqueCode below both carry AppConfig.deviceId.
        hashMap.put("anonymousId", AppConfig.deviceId);
        hashMap.put("client_operator", "");

        int[] fetchResolution = coreToAppLotusApi.fetchResolution();
        // Joins the first two entries with " * ", e.g. {1080, 2400} gives "1080 * 2400"; the array
        // must hold at least two values.
        hashMap.put("resolution", fetchResolution[0] + " * " + fetchResolution[1]);
        hashMap.put("uniqueCode", AppConfig.deviceId);

        String country = Locale.getDefault().getCountry();
        Intrinsics.checkNotNullExpressionValue(country, "getDefault().country");
        hashMap.put("country_code", country);

        String clientTimezone;
        TimeZone timeZone = TimeZone.getDefault();
        if (timeZone != null) {
            // The raw offset excludes daylight saving, so the label stays the same all year.
            int rawOffset = timeZone.getRawOffset();

            // Whole hours, truncated toward zero: 19800000 ms (+5:30) becomes 5 and gives "GMT+5";
            // -12600000 ms becomes -3 and gives "GMT-3".
            int offsetHours = (int) TimeUnit.HOURS.convert(rawOffset, TimeUnit.MILLISECONDS);
            char sign = '+';
            // The sign is built separately, so zero gives "GMT+0" and a negative value loses its
            // minus before concatenation.
            if (offsetHours < 0) {
                sign = '-';
                offsetHours = -offsetHours;
            }
            clientTimezone = "GMT" + sign + offsetHours;
        } else {
            clientTimezone = null;
        }
        if (clientTimezone == null) {
            // With no default zone, the zone ID is used instead of a GMT label.
            clientTimezone = TimeZone.getDefault().getID();
        }
        Intrinsics.checkNotNullExpressionValue(clientTimezone, "getTimeZoneGMT() ?: TimeZone.getDefault().id");
        hashMap.put("client_timezone", clientTimezone);
        return hashMap;
    }
}
