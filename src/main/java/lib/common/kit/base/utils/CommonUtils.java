package lib.common.kit.base.utils;

import java.io.Closeable;

import app.misc.util.JsonData;
import app.utils.SdkUtilsKt;

/** The helpers the analytics event assembler (analytics.event.EventDataAssembler) calls. */
public final class CommonUtils {

    private CommonUtils() {
    }

    /** {@code text} as JSON data; an empty or bad text gives an empty object. */
    public static JsonData wrapJson(String text) {
        return SdkUtilsKt.parseJsonObject(text);
    }

    /** The MD5 of {@code text} as hex; null for a null text. */
    public static String md5(String text) {
        return text == null ? null : SdkUtilsKt.hashToBase64(text);
    }

    public static void closeQuietly(Closeable closeable) {
        SdkUtilsKt.closeAll(closeable);
    }
}
