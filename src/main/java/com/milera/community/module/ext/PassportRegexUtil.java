/*
 * Validates account input and masks contact details for display. isValidUsername and
 * isValidPassword measure length with gbkLength, then test the static patterns. Each reports the
 * first rule that fails by writing a message into slot 0 of the caller's array and returning
 * false. isValidPhone uses a strict 11-digit pattern when the country code is exactly "+86", and
 * Android's general phone pattern otherwise. getHintPhone and getHintEmail trim their input and
 * replace the middle with asterisks, without validating it first.
 */
package com.milera.community.module.ext;

import android.text.TextUtils;
import android.util.Patterns;

import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;

import java.util.regex.Pattern;

public class PassportRegexUtil {

    private PassportRegexUtil() {
    }

    /**
     * Matches the whole string: only ASCII letters, digits, underscore and the common CJK
     * ideograph range, with at least one character.
     */
    private static final Pattern PATTERN_USERNAME_TYPE_1 = Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$"); // 用户名格式
    /**
     * The four password patterns are used with find(), so each needs only one matching character
     * anywhere in the password.
     */
    private static final Pattern PATTERN_PASSWORD_TYPE_1 = Pattern.compile("[A-Z]+"); // 密码格式, 大写字母
    private static final Pattern PATTERN_PASSWORD_TYPE_2 = Pattern.compile("[a-z]+"); // 密码格式, 小写字母
    private static final Pattern PATTERN_PASSWORD_TYPE_3 = Pattern.compile("[0-9]+"); // 密码格式, 数字
    /**
     * In Java, \p{Punct} covers ASCII punctuation only, so full-width symbols count toward none of
     * the four classes.
     */
    private static final Pattern PATTERN_PASSWORD_TYPE_4 = Pattern.compile("[\\p{Punct}]+"); // 密码格式, 标点符号
    /**
     * Exactly 11 digits with a leading 1, so spaces, dashes or a country prefix make it fail.
     */
    private static final Pattern PATTERN_PHONE = Pattern.compile("^1\\d{10}$"); // 国内手机号码

    /**
     * messageBuffer must have at least one slot. It is written only on failure and left untouched
     * when true is returned.
     */
    public static boolean isValidUsername(String userName, String[] messageBuffer) {
        if (userName == null) {
            messageBuffer[0] = "用户名不能为空";
            return false;
        }
        // Length counts GBK bytes, so a CJK character weighs 2: two ideographs give 4 and pass,
        // and so do one ideograph plus two letters. An empty name gives 0 and fails here.
        int nameLength = gbkLength(userName);
        if (!(nameLength >= 4 && nameLength <= 16)) {
            messageBuffer[0] = "用户名长度必须 4-16 个字符";
            return false;
        }
        boolean matchesUserName = PATTERN_USERNAME_TYPE_1.matcher(userName).matches();
        if (!matchesUserName) {
            messageBuffer[0] = "用户名只能包含字母、中文、数字、下划线";
            return false;
        }
        return true;
    }

    /**
     * Returns 0 for null or empty text. If encoding to GBK throws, the result falls back to the
     * UTF-16 char count, which is smaller for CJK text.
     */
    public static int gbkLength(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int result = text.length();
        try {
            result = text.getBytes("GBK").length;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isValidPassword(String password, String[] messageBuffer) {
        if (password == null) {
            messageBuffer[0] = "密码不能为空";
            return false;
        }
        int length = gbkLength(password);
        if (!(length >= 6 && length <= 20)) {
            messageBuffer[0] = "密码长度必须 6-20 个字符";
            return false;
        }
        // Counts how many of the four character classes appear: "abc123" hits lowercase and digit
        // for 2 and passes, while "abcdef" hits 1 and fails.
        int matchCount = 0;
        boolean matches = PATTERN_PASSWORD_TYPE_1.matcher(password).find(); // 密码格式, 大写字母
        if (matches) {
            matchCount++;
        }
        matches = PATTERN_PASSWORD_TYPE_2.matcher(password).find(); // 密码格式, 小写字母
        if (matches) {
            matchCount++;
        }
        matches = PATTERN_PASSWORD_TYPE_3.matcher(password).find(); // 密码格式, 数字
        if (matches) {
            matchCount++;
        }
        matches = PATTERN_PASSWORD_TYPE_4.matcher(password).find(); // 密码格式, 标点符号
        if (matches) {
            matchCount++;
        }
        if (!(matchCount >= 2)) {
            messageBuffer[0] = "密码中大写字母、小写字母、数字和标点符号至少包含2种";
            return false;
        }
        return true;
    }

    private static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        return PATTERN_PHONE.matcher(phoneNumber).matches();
    }

    /**
     * Input is trimmed before checking. A null countryCode, or any code other than "+86", falls
     * through to Android's broader Patterns.PHONE.
     */
    public static boolean isValidPhone(TrustedCountryCodeItem countryCode, String checkPhone) {
        if (checkPhone != null) {
            checkPhone = checkPhone.trim();
        }
        if (TextUtils.isEmpty(checkPhone)) {
            return false;
        }
        if (countryCode != null && countryCode.countryCode.equals("+86")) {
            return isPhoneNumber(checkPhone);
        }
        return Patterns.PHONE.matcher(checkPhone).matches();
    }

    public static String getHintPhone(String phone) {
        if (phone != null) {
            phone = phone.trim();
        }
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        int length = phone.length();
        // Keeps about 3/11 of the characters at the front and 4/11 at the back, using integer
        // division. For 11 chars, 12345678901 becomes 123****8901. For 5 chars the head and tail
        // are 1 each, so 3 are masked. For 1 char both are 0 and the result is a single asterisk.
        int headCount = length * 3 / 11;
        int tailCount = length * 4 / 11;
        int replaceCount = length - headCount - tailCount;
        StringBuilder builder = new StringBuilder();
        builder.append(phone.substring(0, headCount));
        for (int idx = 0; idx < replaceCount; ++idx) {
            builder.append("*");
        }
        builder.append(phone.substring(length - tailCount));
        return builder.toString();
    }

    public static String getHintEmail(String email) {
        if (email != null) {
            email = email.trim();
        }
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        int replaceCount = 3;
        int popIdx = email.indexOf("@");
        // -1 means there is no @ and 0 means the local part is empty; in both cases the trimmed
        // address comes back unmasked.
        if (popIdx <= 0) {
            return email;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(email.charAt(0));
        for (int idx = 0; idx < replaceCount; ++idx) {
            builder.append("*");
        }
        builder.append(email.charAt(popIdx - 1));
        builder.append(email.substring(popIdx));
        return builder.toString();
    }

}
