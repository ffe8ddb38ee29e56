/*
 * Names the screens reported to analytics, each paired with a fixed lowercase string that getValue
 * returns.
 */
package com.milera.account.analytics;

public enum ScreenName {
    /**
     * 未定义
     */
    UNKNOWN("unknown"),

    /**
     * 短信登录/注册 手机号登录、输入验证码、绑定手机号页面
     */
    SMS("sms"),

    QUICK("quick"),

    SMS_VERIFY("sms_verify"),

    /**
     * 页面：输入密码注册
     */
    PASSWORD("password"),
    /**
     * 弹窗：通过三方登录，绑定手机号
     */
    SMS_BIND("sms_bind"),
    /**
     * 已登录过，修改手机号
     */
    SMS_CHANGE("sms_change"),
    /**
     * 绑定手机号提醒弹窗
     */
    BIND_PHONE_ALERT("bind_phone_alert"),
    ;
    /**
     * Set once in the constructor, so every constant always reports the same string.
     */
    private final String value;

    ScreenName(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
