/*
 * Strategy settings mapped by Gson; the JSON key "monitor_pkgs" fills map.
 */
package com.renvozo.pushkit.sdk.info;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 策略信息
 */
public class StrategyBean {
    public String host;
    public boolean combine;
    public int[] channels;
    public int code;

    @SerializedName("monitor_pkgs")
    public Map<String, String> map;
}
