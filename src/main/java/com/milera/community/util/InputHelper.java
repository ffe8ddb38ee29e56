/*
 * Attaches input behaviours to views that already exist: a button that switches a password field
 * between masked and visible, a button that clears a field, and a live counter that caps the field
 * by GBK length. The password toggle and the clear button are each also bound to FormValidator.
 * The submit view passed in does not enable a button; it shows the icon when the validator reports
 * enabled and makes it invisible otherwise. The length binding keeps its watcher in a view tag, so
 * a repeat call replaces the listener instead of adding a second one. Each method is static and
 * acts only on the views it is given.
 */
package com.milera.community.util;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.lang.GBKLengthInputFilter;
import com.milera.inkstone.util.ViewUtil;

public class InputHelper {

    private InputHelper() {
    }

    // 绑定密码切换事件
    public static void bindPassportInputType(final TextView inputPassword,
                                             final ImageView inputPasswordType) {

        ViewUtil.onClick(inputPasswordType, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // The selection is read before setInputType so that it can be put back afterwards.
                // It is put back only when either end is past position 0; for example, start 0 and
                // end 0 means no restore.
                int oldStart = inputPassword.getSelectionStart();
                int oldEnd = inputPassword.getSelectionEnd();
                boolean needRestore = false;
                if (!(oldStart <= 0 && oldEnd <= 0)) {
                    needRestore = true;
                }

                // The icon's selected state records whether the password is currently visible.
                // Selected means shown, so a click clears it, switches back to the masked type and
                // sets the hide icon.
                if (inputPasswordType.isSelected()) {
                    inputPassword.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    inputPasswordType.setSelected(false);
                    inputPasswordType.setImageResource(R.drawable.zcool_ic_session_2_input_hide);
                } else {
                    // Adds the visible-password variation to make the text readable, and marks the
                    // icon selected.
                    inputPassword.setInputType(
                            InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD
                                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    inputPasswordType.setSelected(true);
                    inputPasswordType.setImageResource(R.drawable.zcool_ic_session_2_input_show);
                }

                if (needRestore) {
                    CharSequence text = inputPassword.getText();
                    // The selection is restored only when the text is Spannable, because Selection
                    // works on spans. Any other CharSequence keeps whatever cursor setInputType
                    // left.
                    if (text instanceof Spannable) {
                        Spannable spannable = (Spannable) text;
                        Selection.setSelection(spannable, oldStart, oldEnd);
                    }
                }
            }
        });

        // The toggle follows the validator's enable state. INVISIBLE keeps the icon's layout
        // space, so the field does not shift when the icon hides.
        FormValidator.bind(new FormValidator.InputView[]{
                FormValidator.InputViewFactory.create(inputPassword)
        }, new FormValidator.SubmitView[]{
                new FormValidator.SubmitView() {
                    @Override
                    public void setSubmitEnable(boolean enable) {
                        if (enable) {
                            inputPasswordType.setVisibility(View.VISIBLE);
                        } else {
                            inputPasswordType.setVisibility(View.INVISIBLE);
                        }
                    }
                }
        });
    }

    // 绑定一键清除事件
    public static void bindInputClearEvent(final TextView input, final View inputClear) {

        ViewUtil.onClick(inputClear, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                input.setText(null);
            }
        });

        // Same pattern as the password toggle: the clear button is visible or invisible according
        // to the validator's state.
        FormValidator.bind(new FormValidator.InputView[]{
                FormValidator.InputViewFactory.create(input)
        }, new FormValidator.SubmitView[]{
                new FormValidator.SubmitView() {
                    @Override
                    public void setSubmitEnable(boolean enable) {
                        if (enable) {
                            inputClear.setVisibility(View.VISIBLE);
                        } else {
                            inputClear.setVisibility(View.INVISIBLE);
                        }
                    }
                }
        });
    }

    // 绑定最大字长限制
    public static void bindInputMaxSize(final TextView input, final TextView maxSizeInfo, final
    int maxSize) {

        // A watcher from an earlier call is stored under this tag id and removed first, so
        // repeated calls never stack counters.
        TextWatcher oldTextWatcher = (TextWatcher) input.getTag(
                R.id.zcool_internal_id_input_method_helper_listen_text_changed);
        if (oldTextWatcher != null) {
            input.removeTextChangedListener(oldTextWatcher);
        }

        // A maxSize of zero or less turns the cap off. It hides the counter and replaces the
        // filter array with an empty one, which also drops filters set elsewhere.
        if (maxSize <= 0) {
            maxSizeInfo.setVisibility(View.GONE);
            input.setFilters(new InputFilter[]{});
        } else {
            maxSizeInfo.setVisibility(View.VISIBLE);
            input.setFilters(new InputFilter[]{new GBKLengthInputFilter(maxSize, false)});

            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Recomputed after each edit as "GBK length/maxSize", for example "12/30".
                    maxSizeInfo.setText(
                            PassportRegexUtil.gbkLength(s.toString()) + "/" + maxSize);
                }
            };
            input.addTextChangedListener(textWatcher);
            input.setTag(R.id.zcool_internal_id_input_method_helper_listen_text_changed,
                    textWatcher);
            // Filled in straight away, so pre-existing text is counted before the first edit.
            maxSizeInfo.setText(
                    PassportRegexUtil.gbkLength(input.getText().toString()) + "/" + maxSize);
        }
    }
}
