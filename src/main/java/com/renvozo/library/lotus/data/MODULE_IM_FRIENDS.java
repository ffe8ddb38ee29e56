/*
 * Holds one constant, value, naming a class by its full name.
 */
package com.renvozo.library.lotus.data;

public final class MODULE_IM_FRIENDS {

    public static final String value = "com.im.imui.lotus.impl.IMFriendsRepositoryImpl";
}
