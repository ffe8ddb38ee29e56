/*
 * Base response: a success flag and a message; login and register results extend it.
 */
package com.milera.community.api.entity;

public class SimpleResult {
    public boolean result;

    public String msg;
}
