/*
 * Returns a new random UUID as its 36-character hyphenated string.
 */
package com.milera.base.util;

import java.util.UUID;

public class UUIDUtil {

    public static String randomUUID(){
        return UUID.randomUUID().toString();
    }

}
