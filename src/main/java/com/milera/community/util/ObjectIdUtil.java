/*
 * Converts between integer object ids and the encoded token used in work and article paths, and
 * reads numeric ids from user and team paths. Encoding shifts the id left by two, writes the
 * result as decimal UTF-8 text, and Base64-encodes it URL-safe with a leading Z; decodeObjectId
 * reverses these steps. Each parse method matches a path prefix, then either decodes the captured
 * token or parses its digits. Each returns -1 when nothing matches or a step throws.
 */
package com.milera.community.util;

import android.util.Base64;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ObjectIdUtil {

    /**
     * The patterns are anchored at the start and find() does not require the match to reach the
     * end, so trailing segments are ignored. For example, "/u/123/works" gives 123.
     */
    private static final Pattern PATTERN_WORK_ID = Pattern.compile("^/work/(Z[A-Za-z0-9=]+)");

    private static final Pattern PATTERN_ARTICLE_ID = Pattern.compile(
            "^/article/(Z[A-Za-z0-9=]+)");

    private static final Pattern PATTERN_USER_ID = Pattern.compile("^/u/(\\d+)");

    private static final Pattern PATTERN_TEAM_ID = Pattern.compile("^/team/(\\d+)");

    private ObjectIdUtil() {
    }

    public static String encodeObjectId(int objectId) {
        try {
            // For example, 5 becomes 20, then the text "20", then "ZMjA=".
            int internalNum = objectId << 2;
            String seria = String.valueOf(internalNum);
            String sk = "Z" + Base64.encodeToString(seria.getBytes("UTF-8"),
                    Base64.URL_SAFE | Base64.NO_WRAP);
            return sk;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int decodeObjectId(String objectId) {
        try {
            // The leading Z is optional here, so a bare Base64 token is also accepted.
            String de = objectId.startsWith("Z") ? objectId.substring(1) : objectId;
            byte[] seriaBytes = Base64.decode(de, Base64.URL_SAFE | Base64.NO_WRAP);
            String seria = new String(seriaBytes, "UTF-8");
            int internalNum = Integer.parseInt(seria);
            // Shifting right by two undoes the encode shift: 20 gives back 5. Bad Base64,
            // non-numeric text or a null input falls into the catch and returns -1.
            int objectId_ = internalNum >> 2;
            return objectId_;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static int parseWorkId(String workNo) {
        try {
            Matcher m = PATTERN_WORK_ID.matcher(workNo);
            if (m.find()) {
                return decodeObjectId(m.group(1));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static int parseArticleId(String articleNo) {
        try {
            Matcher m = PATTERN_ARTICLE_ID.matcher(articleNo);
            if (m.find()) {
                return decodeObjectId(m.group(1));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static int parseUserId(String userId) {
        try {
            Matcher m = PATTERN_USER_ID.matcher(userId);
            if (m.find()) {
                // Digits beyond the int range make parseInt throw, and the catch turns that into
                // -1.
                return Integer.parseInt(m.group(1));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static int parseTeamId(String teamId) {
        try {
            Matcher m = PATTERN_TEAM_ID.matcher(teamId);
            if (m.find()) {
                return Integer.parseInt(m.group(1));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

}
