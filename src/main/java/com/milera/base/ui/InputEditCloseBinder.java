package com.milera.base.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Ties a clear button to an input: the button shows while the input has text and focus, and
 * clears the input when tapped.
 */
public class InputEditCloseBinder {

    public static void bind(final EditText editText, final View closeView) {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText(null);
                editText.requestFocus();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sync(editText, closeView);
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                sync(editText, closeView);
            }
        });
        sync(editText, closeView);
    }

    private static void sync(EditText editText, View closeView) {
        boolean show = editText.hasFocus() && editText.length() > 0;
        closeView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
