/*
 * Its only member, value, names a class by its full name.
 */
package com.renvozo.library.lotus.data;

public final class MODULE_IM_SELECT {

    public static final String value = "com.im.imui.lotus.impl.IMMediaSelectImpl";
}
