/*
 * Single-method contract; TestTaskQueueActivity's SimpleTask checks it before running.
 */
package com.milera.androidxx.lang;

public interface Available {

    boolean isAvailable();

}
