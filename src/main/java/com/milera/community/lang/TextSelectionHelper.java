/*
 * Moves an EditText cursor to the end of its text, ignoring null.
 */
package com.milera.community.lang;

import android.widget.EditText;

public class TextSelectionHelper {

    public static void end(EditText editText) {
        if (editText != null) {
            editText.setSelection(editText.getText().length());
        }
    }

}
