/*
 * Login methods, each holding the string that is reported as login_method and stored on the user.
 */
package com.milera.account.bean;

public enum AccountLoginMethod {
    SMS("sms"),
    PASSWORD("password"),
    QUICK("quick"),
    THIRD_WECHAT("wechat");

    AccountLoginMethod(String value) {
        this.value = value;
    }

    private final String value;

    public final String getValue() {
        return value;
    }
}
