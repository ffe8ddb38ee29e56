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
    /**
     * The result is built fresh on each call, so every request carries its own client_timestamp.
     */
    public static final HashMap<String, String> buildBaseInfo() {
        CoreToAppLotusApi coreToAppLotusApi = ViewUtils.getApi(CoreToAppLotusApi.class);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mobileType", "android");
        hashMap.put("versionCode", "5.8.0");
        hashMap.put("channel", coreToAppLotusApi.fetchChannel());
        String str = Locale.getDefault().getLanguage();
        Intrinsics.checkNotNullExpressionValue(str, "getDefault().language");
        hashMap.put("client_language", str);
        String str2 = Build.MODEL;
        Intrinsics.checkNotNullExpressionValue(str2, "MODEL");
        hashMap.put("client_model", str2);
        hashMap.put("client_timestamp", String.valueOf(System.currentTimeMillis()));

        String str3 = Build.BRAND;
        Intrinsics.checkNotNullExpressionValue(str3, "BRAND");
        hashMap.put("client_brand", str3);
        hashMap.put("anonymousId", AppConfig.deviceId);
        hashMap.put("client_operator", "");

        int[] fetchResolution = coreToAppLotusApi.fetchResolution();
        // fetchResolution must return at least two values. For example, {1080, 2340} gives "1080 *
        // 2340".
        hashMap.put("resolution", fetchResolution[0] + " * " + fetchResolution[1]);
        hashMap.put("uniqueCode", AppConfig.deviceId);

        String str4 = Locale.getDefault().getCountry();
        Intrinsics.checkNotNullExpressionValue(str4, "getDefault().country");
        hashMap.put("country_code", str4);

        String str5;
        TimeZone timeZone = TimeZone.getDefault();
        if (timeZone != null) {
            // The raw offset ignores daylight saving time.
            int rawOffset = timeZone.getRawOffset();

            // The conversion truncates toward zero. 28800000 ms gives "GMT+8", 19800000 ms (+5:30)
            // gives "GMT+5", and -12600000 ms gives "GMT-3".
            int offsetHours = (int) TimeUnit.HOURS.convert((long) rawOffset, TimeUnit.MILLISECONDS);
            char sign = '+';
            if (offsetHours < 0) {
                sign = '-';
                offsetHours = -offsetHours;
            }
            str5 = "GMT" + sign + offsetHours;
        } else {
            str5 = null;
        }
        if (str5 == null) {
            str5 = TimeZone.getDefault().getID();
        }
        Intrinsics.checkNotNullExpressionValue(str5, "getTimeZoneGMT() ?: TimeZone.getDefault().id");
        hashMap.put("client_timezone", str5);
        return hashMap;
    }
}
