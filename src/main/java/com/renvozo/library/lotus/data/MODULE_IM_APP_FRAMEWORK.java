/*
 * Its only member, value, is a fully qualified class name string.
 */
package com.renvozo.library.lotus.data;

public final class MODULE_IM_APP_FRAMEWORK {

    public static final String value = "com.im.imui.lotus.impl.IMFrameworkProxyImpl";
}
