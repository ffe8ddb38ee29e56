/*
 * Holds one constant, value, a fully qualified class name string.
 */
package com.renvozo.library.lotus.data;

public final class CoreToAppLotusApi {

    public static final String value = "com.milera.community.lotus.CoreToAppLotusProxy";
}
