/*
 * Drives a phone-number and SMS-code form. The send button is enabled only when the phone number
 * is valid for the selected country code and no countdown is running. On click the helper asks the
 * subclass to send the code, then starts a PhoneNumberValidator countdown whose ticks rewrite the
 * button label. Text watchers on both inputs rerun syncSmsSendActionEnable on every change. The
 * country code item is read from a tag on the phone-code view. Closing the helper, or reporting a
 * failed send through notifySmsCodeSendResult, stops the countdown and restores the button label
 * and enabled state.
 */
package com.milera.community.module.ext.phonesmsvalidator;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.IOUtil;

import java.io.Closeable;
import java.io.IOException;

public abstract class PhoneSmsValidatorViewHelper implements Closeable {

    private TextView mPhoneCodeInput;
    private TextView mPhoneInput;
    private TextView mSmsCodeInput;
    private TextView mSmsSendAction;

    private final String mPhone;

    private PhoneNumberValidator mPhoneNumberValidator;
    private boolean mShowSendActionTextAsRetry;

    public PhoneSmsValidatorViewHelper(TextView phoneCodeInput, TextView phoneInput, TextView smsCodeInput, TextView smsSendAction, String phone) {
        mPhoneCodeInput = phoneCodeInput;
        mPhoneInput = phoneInput;
        mSmsCodeInput = smsCodeInput;
        mSmsSendAction = smsSendAction;
        mPhone = phone;

        mPhoneCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                syncSmsSendActionEnable();
            }
        });
        mPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                syncSmsSendActionEnable();
            }
        });
        mSmsSendAction.setEnabled(false);
        mSmsSendAction.setText("获取验证码");
        mSmsSendAction.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onNewSmsSendActionClick();
            }
        });

        // The watchers are attached before this line, so setting the text fires
        // syncSmsSendActionEnable. That enables the button at once if the given phone is already
        // valid.
        mPhoneInput.setText(mPhone);
    }

    private TrustedCountryCodeItem getCountryCodeItem() {
        // Returns whatever object was stored under this tag key, or null if nothing was stored.
        return (TrustedCountryCodeItem) mPhoneCodeInput.getTag(R.id.input_phone_code);
    }

    /**
     * Cancels any countdown and resets the button. It shows the retry label only after a
     * successful send has set mShowSendActionTextAsRetry, and it re-enables the button only when
     * the current number is valid.
     */
    private void closePhoneNumberValidator() {
        IOUtil.closeQuietly(mPhoneNumberValidator);
        mPhoneNumberValidator = null;
        if (mShowSendActionTextAsRetry) {
            mSmsSendAction.setText("重新获取");
        } else {
            mSmsSendAction.setText("获取验证码");
        }
        if (PassportRegexUtil.isValidPhone(getCountryCodeItem(), mPhoneInput.getText().toString())) {
            mSmsSendAction.setEnabled(true);
        } else {
            mSmsSendAction.setEnabled(false);
        }
    }

    protected void onNewSmsSendActionClick() {
        // Any running countdown is stopped first. If validation or sending fails below, the button
        // is therefore left in its idle state rather than still counting down.
        closePhoneNumberValidator();

        TrustedCountryCodeItem countryCodeItem = getCountryCodeItem();
        String phone = mPhoneInput.getText().toString();

        if (!PassportRegexUtil.isValidPhone(countryCodeItem, phone)) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }

        // The subclass returns false to abort. No countdown starts and the retry flag stays as it
        // was.
        if (!onSendSmsCodeForPhone(countryCodeItem, phone)) {
            return;
        }

        mShowSendActionTextAsRetry = true;
        mPhoneNumberValidator = new PhoneNumberValidator(phone) {
            @Override
            protected void onCountDownTick(long millisUntilFinished) {
                if (millisUntilFinished > 0) {
                    // Integer division truncates the remaining time; for example, 45 999 ms left
                    // shows "45s重新获取".
                    mSmsSendAction.setText(millisUntilFinished / 1000 + "s重新获取");
                } else {
                    mSmsSendAction.setText("重新获取");
                }
                // While ticks arrive, isRunning is true, so the button stays disabled. On the
                // final 0 tick mRunning is already false, so a valid number re-enables the button.
                syncSmsSendActionEnable();
            }
        };
        mPhoneNumberValidator.startCountDown();
    }

    protected abstract boolean onSendSmsCodeForPhone(TrustedCountryCodeItem countryCodeItem, String phone);

    public void syncSmsSendActionEnable() {
        // A running countdown overrides phone validity and keeps the button disabled.
        if (mPhoneNumberValidator != null && mPhoneNumberValidator.isRunning()) {
            mSmsSendAction.setEnabled(false);
            return;
        }
        boolean valid = PassportRegexUtil.isValidPhone(getCountryCodeItem(), mPhoneInput.getText().toString());
        mSmsSendAction.setEnabled(valid);
    }

    public TextView getSmsCodeInput() {
        return mSmsCodeInput;
    }

    public TextView getPhoneInput() {
        return mPhoneInput;
    }

    //region base

    @Override
    public void close() throws IOException {
        closePhoneNumberValidator();
    }

    public void notifySmsCodeSendResult(boolean success) {
        // A successful send leaves the countdown running; a failure stops it so the user can
        // request a new code at once.
        if (!success) {
            closePhoneNumberValidator();
        }
    }

    //endregion

}
