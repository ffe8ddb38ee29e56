/*
 * Holds the name of a custom permission as a string constant.
 */
package com.milera.community;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.milera.community.permission.JPUSH_MESSAGE";

    }

}
