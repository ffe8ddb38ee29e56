/*
 * Describes a component to wake in another package and filters lists of such descriptions.
 */
package com.renvozo.pushkit.sdk.info;

import java.util.LinkedList;
import java.util.List;

/**
 * 拉活控制器
 */
public class WakeBean {
    public static final int SERVICE = 0x01;
    public static final int ACTIVITY = 0x02;

    public String pkg;
    public String clazz;
    public String action;
    public int method;
    public int min_version;
    public long interval;


    /**
     * Builds a new LinkedList of the beans whose method differs from the given value, leaving the
     * input untouched; null or empty input gives an empty list. Example: methods [1, 2, 1] with 1
     * keep only the bean with method 2.
     */
    public static List<WakeBean> clearExceptionTask(List<WakeBean> wakeBeans, int pushChannel) {
        List<WakeBean> clearedList = new LinkedList<>();
        if (wakeBeans == null || wakeBeans.size() == 0) {
            return clearedList;
        }

        for (WakeBean wakeBean : wakeBeans) {
            if (wakeBean.method != pushChannel) {
                clearedList.add(wakeBean);
            }
        }

        return clearedList;
    }
}
