/*
 * Callback pair for when the soft keyboard is shown or hidden.
 */
package com.milera.community.module;

public interface SoftKeyboardChangedListener {

    void onSoftKeyboardShown();

    void onSoftKeyboardHidden();
}
