/*
 * Empty holder type returned through ReverseDependencyHook; it declares only a log tag.
 */
package com.milera.androidxx.reverse;

public class ReverseDependency {

    private static final String TAG = "ReverseDependency";

}
