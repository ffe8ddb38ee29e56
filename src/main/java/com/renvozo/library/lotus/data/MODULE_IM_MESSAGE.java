/*
 * Single string constant value holding a fully qualified class name.
 */
package com.renvozo.library.lotus.data;

public final class MODULE_IM_MESSAGE {

    public static final String value = "com.im.imui.lotus.impl.IMMessageRepositoryImpl";
}
