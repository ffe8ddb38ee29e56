/*
 * Holds one constant, value, a fully qualified class name string.
 */
package com.renvozo.library.lotus.data;

public final class MODULE_IM_STATISTICS {

    public static final String value = "com.im.imui.lotus.impl.IMStatisticsImpl";
}
