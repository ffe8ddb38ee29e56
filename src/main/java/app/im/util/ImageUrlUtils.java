/*
 * Builds thumbnail URLs for images on two image hosts by appending size suffixes, and sorts the
 * screen width into a base message width at class load. appendThumbSize multiplies a size by a
 * screen-density factor and appends a square suffix. appendWebpThumb appends a width suffix, in a
 * webp form for most paths. Both methods return GIF URLs unchanged.
 */
package app.im.util;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

public class ImageUrlUtils {
    private static final int MAX_PORTRAIT_MSG_WIDTH = 540;
    public static int baseWidth;
    public static final float screenDensity = Resources.getSystem().getDisplayMetrics().density;
    public static final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    static {
        Math.min(screenWidth, 1080);
        float secondaryWidth;
        // Above 1100 px wide gives 720, above 1000 gives 540, otherwise 360; e.g. a 1080 px screen
        // gets 540.
        if (screenWidth > 1100) {
            baseWidth = 720;
            secondaryWidth = 360.0f;
        } else if (screenWidth > 1000) {
            baseWidth = MAX_PORTRAIT_MSG_WIDTH;
            secondaryWidth = 320.0f;
        } else {
            baseWidth = 360;
            secondaryWidth = 240.0f;
        }
        Math.round(secondaryWidth);
        Math.round(((float) baseWidth) * 1.0f);
        Math.round((((float) baseWidth) * 2.0f) / 3.0f);
    }

    public static String appendThumbSize(@Nullable String url, int size) {
        // Null or empty returns the empty string here, whereas appendWebpThumb returns null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int sizeScaled = size;
        if (url != null) {
            String lowerCase = url.toLowerCase();
            if (lowerCase.endsWith("gif")) {
                return url;
            }
        }
        // Density factors are 1.5x below 1.7, 2x below 2.5, 3x below 3.5 and 4x otherwise; e.g.
        // size 100 at density 2.75 becomes 300.
        if (screenDensity < 1.7f) {
            sizeScaled = Math.round(((float) size) * 1.5f);
        } else if (screenDensity < 2.5f) {
            sizeScaled = Math.round(((float) size) * 2.0f);
        } else if (screenDensity < 3.5f) {
            sizeScaled = Math.round(((float) size) * 3.0f);
        } else {
            sizeScaled = Math.round(((float) size) * 4.0f);
        }
        StringBuilder result = new StringBuilder(url);
        // URLs without either host marker come back unchanged, so the scaling has no effect on
        // them.
        if (url.contains("imgdata.example") || url.contains("clouddn.com")) {
            result.append("!thumb").append(sizeScaled).append("x").append(sizeScaled);
        }
        return result.toString();
    }

    public static String appendWebpThumb(String originUrl, int width) {
        if (TextUtils.isEmpty(originUrl)) {
            return null;
        }
        // Only http and https URLs are rewritten; anything else, such as a local path, is returned
        // as is.
        if (!originUrl.startsWith("http")) {
            return originUrl;
        }
        if (originUrl.toLowerCase().endsWith("gif")) {
            return originUrl;
        }
        if (originUrl.contains("!thumb")) {
            return originUrl;
        }

        // 去掉协议头后的部分
        String hostAndPath = null;
        int splitIxd = originUrl.indexOf("://");
        // Needs a scheme of at least four characters before ://; otherwise hostAndPath stays null
        // and the URL is returned unchanged.
        if (splitIxd >= 4) {
            hostAndPath = originUrl.substring(splitIxd + 3);
        }

        if (hostAndPath != null) {
            if (hostAndPath.contains("imgdata.example") || hostAndPath.contains("clouddn.com")) {
                // Three listed host prefixes get the plain form, e.g. width 300 appends
                // !thumbw300. Other paths on the two hosts get !thumb-w300-webp.
                if (hostAndPath.startsWith("mea") || hostAndPath.startsWith("biz-bms-pmp") || hostAndPath.startsWith("ad-surplus")) {
                    originUrl = originUrl + "!thumbw" + width;
                } else {
                    if (hostAndPath.contains("?imageView2/0")) {
                        try {
                            // Rebuilding the URL from protocol, host, port and path drops the
                            // query string before the suffix is added; a malformed URL keeps its
                            // original form.
                            URL parsedUrl = new URL(originUrl);
                            originUrl = new URL(parsedUrl.getProtocol(), parsedUrl.getHost(), parsedUrl.getPort(), parsedUrl.getPath()).toString();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                    originUrl = originUrl + "!thumb-w" + width + "-webp";
                    return originUrl;
                }
            }
        }

        return originUrl;
    }
}
