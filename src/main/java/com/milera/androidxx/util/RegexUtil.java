package com.milera.androidxx.util;

import java.util.regex.Pattern;

/**
 * Input checks of the sign-in and account forms, and jsonp unwrapping.
 */
public class RegexUtil {

    /** Mainland mobile numbers: 11 digits starting with 1. */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern JSONP = Pattern.compile("^\\s*[\\w$.]*\\s*\\((.*)\\)\\s*;?\\s*$", Pattern.DOTALL);

    public static boolean isPhoneNumber(CharSequence input) {
        return input != null && PHONE_NUMBER.matcher(input).matches();
    }

    public static boolean isEmail(CharSequence input) {
        return input != null && EMAIL.matcher(input).matches();
    }

    /**
     * "callback({...});" becomes "{...}"; plain json passes through unchanged.
     */
    public static String jsonp2json(String content) {
        if (content == null) {
            return null;
        }
        String trimmed = content.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return trimmed;
        }
        java.util.regex.Matcher matcher = JSONP.matcher(trimmed);
        return matcher.matches() ? matcher.group(1) : trimmed;
    }
}
