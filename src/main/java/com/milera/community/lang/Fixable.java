/*
 * Single-method contract: implementers provide a no-argument fix operation that returns nothing.
 */
package com.milera.community.lang;

public interface Fixable {
    void fix();
}
