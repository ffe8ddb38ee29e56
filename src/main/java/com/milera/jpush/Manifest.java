/*
 * Exposes one permission name as the constant Manifest.permission.JPUSH_MESSAGE.
 */
package com.milera.jpush;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.milera.community.permission.JPUSH_MESSAGE";
    }

}
