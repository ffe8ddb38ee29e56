package com.renvozo.library.mtsub.core.config;

/**
 * 自有支付渠道  微信 支付宝
 */
public enum MTSubConstants$OwnPayPlatform {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal() values.
     */
    ALI,//支付宝
    WECHAT //微信
}
