/*
 * Holds charset name constants; UTF8 is the standard UTF-8 name.
 */
package com.milera.androidxx.lang;

public interface Charsets {

    String UTF8 = "UTF-8";

}
