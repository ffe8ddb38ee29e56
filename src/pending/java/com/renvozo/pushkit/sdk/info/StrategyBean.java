package com.renvozo.pushkit.sdk.info;

import c.l.c.z.b_2;

import java.util.Map;

/**
 * 策略信息
 */
public class StrategyBean {
    public String host;
    public boolean combine;
    public int[] channels;
    public int code;

    @b_2("monitor_pkgs")
    public Map<String, String> map;
}
