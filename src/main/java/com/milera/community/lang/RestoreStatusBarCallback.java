/*
 * Callback contract for restoring the status bar or requesting a black one.
 */
package com.milera.community.lang;

public interface RestoreStatusBarCallback {

    void restoreStatusBar();

    void requestStatusBarBlack();

}
