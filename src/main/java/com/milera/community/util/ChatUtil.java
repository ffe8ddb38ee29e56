/*
 * Extracts a numeric user id from a username string.
 */
package com.milera.community.util;

import android.text.TextUtils;

import com.milera.inkstone.util.ParseUtil;

public class ChatUtil {
    /**
     * Parses the text after the last underscore, or the whole name if there is none. For example,
     * "abc_42" gives 42, while "abc_", null and empty give 0, as does text the parser rejects.
     */
    public static int findUserIdFromUsername(String username) {
        int userId = 0;
        if (TextUtils.isEmpty(username)) {
            return userId;
        }
        int len = username.length();
        int maxIndex = username.lastIndexOf('_');
        if (maxIndex < 0) {
            return ParseUtil.getInt(username, 0);
        }
        if (maxIndex >= len - 1) {
            return userId;
        }
        return ParseUtil.getInt(username.substring(maxIndex + 1), 0);
    }
}
