/*
 * Shows a bottom slide-in overlay where the user enters the SMS code sent to a given country code
 * and phone. The constructor fills in the target text and starts a resend countdown. update and
 * startCountDown let the owner reuse the overlay for a new send. Resend and submit taps pass the
 * stored country and phone to the abstract callbacks, and hiding the dialog closes the running
 * countdown.
 */
package com.milera.community.module.session.updatephone;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.module.ext.phonesmsvalidator.PhoneNumberValidator;
import com.milera.community.util.TextViewUtil;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

public abstract class ExtOverlaySmsCodeValidator extends ExtOverlay {

    @BindView(R.id.back)
    View mBack;
    @BindView(R.id.target_phone_hint)
    TextView mTargetPhoneHint;
    @BindView(R.id.input_smscode)
    EditText mInputSmsCode;
    @BindView(R.id.input_smscode_send)
    TextView mInputSmsCodeSend;
    @BindView(R.id.input_error_msg)
    TextView mInputErrorMsg;
    @BindView(R.id.helper_smscode)
    TextView mHelperSmsCode;
    @BindView(R.id.input_submit)
    View mInputSubmit;

    private final ViewDialog mViewDialog;

    /**
     * Holds the countdown that drives the resend button; it is replaced on each startCountDown and
     * closed and set to null when the dialog hides.
     */
    private PhoneNumberValidator mPhoneNumberValidator;

    /**
     * Read at tap time by the resend and submit listeners, so update changes what later taps send.
     */
    TrustedCountryCodeItem mCountryCodeItem;
    String mPhone;

    public ExtOverlaySmsCodeValidator(TrustedCountryCodeItem countryCodeItem,
                                      String phone,
                                      Activity activity,
                                      ViewGroup parentView) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(parentView)
                .setContentView(R.layout.zcool_module_session_updatephone_ext_overlay_smscodevalidator)
                .dimBackground(false)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .setOnHideListener(new ViewBackLayer.OnHideListener() {
                    @Override
                    public void onHide(boolean animation) {
                        // Closing on hide stops countdown ticks from touching views while the
                        // dialog is hidden; startCountDown makes a new one when the dialog is
                        // shown again.
                        IOUtil.closeQuietly(mPhoneNumberValidator);
                        mPhoneNumberValidator = null;
                    }
                })
                .create();

        ButterKnife.bind(this, mViewDialog.getDecorView());
        ViewUtil.onClick(mViewDialog.getDecorView(), null);

        // Must be set before updateInternal below, which reads the country code and phone.
        mCountryCodeItem = countryCodeItem;
        mPhone = phone;

        ViewUtil.onClick(mBack, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mViewDialog.hide(false);
            }
        });
        ViewUtil.onClick(mInputSmsCodeSend, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onInputSmsCodeSendClick(mCountryCodeItem, mPhone);
            }
        });
        ViewUtil.onClick(mInputSubmit, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The code is trimmed here before the callback; the owner's bindNewPhone trims it
                // again.
                onSubmitClick(mCountryCodeItem, mPhone, mInputSmsCode.getText().toString().trim());
            }
        });

        FormValidator.bind(
                new FormValidator.InputView[]{
                        FormValidator.InputViewFactory.create(mInputSmsCode)
                },
                new FormValidator.SubmitView[]{
                        FormValidator.SubmitViewFactory.create(mInputSubmit)
                }
        );

        // The resend button starts out disabled and stays so until the countdown reaches zero.
        updateInternal();
        startCountDown();
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    public void update(TrustedCountryCodeItem countryCodeItem, String phone) {
        mCountryCodeItem = countryCodeItem;
        mPhone = phone;

        updateInternal();
    }

    /**
     * Resets the overlay for the current target: helper line hidden, resend disabled, target text
     * rebuilt as the prefix, the country code and PassportRegexUtil's hint form of the phone, and
     * the typed code cleared.
     */
    private void updateInternal() {
        mHelperSmsCode.setVisibility(View.GONE);
        mInputSmsCodeSend.setEnabled(false);

        StringBuilder buf = new StringBuilder();
        buf.append("短信验证码已发送至 ");
        buf.append(mCountryCodeItem.countryCode);
        buf.append(" ");
        buf.append(PassportRegexUtil.getHintPhone(mPhone));
        mTargetPhoneHint.setText(buf);
        mInputSmsCode.setText(null);
    }

    /**
     * Any previous countdown is closed before a new one is made for mPhone, so only one countdown
     * drives the views.
     */
    public void startCountDown() {
        IOUtil.closeQuietly(mPhoneNumberValidator);
        mPhoneNumberValidator = null;

        mPhoneNumberValidator = new PhoneNumberValidator(mPhone) {
            @Override
            protected void onCountDownTick(long millisUntilFinished) {
                // Whole seconds by integer division: 59999 ms shows "59s". At zero the resend
                // button is enabled again with a "get again" label and the helper line is hidden.
                if (millisUntilFinished > 0) {
                    mInputSmsCodeSend.setEnabled(false);
                    mInputSmsCodeSend.setText(millisUntilFinished / 1000 + "s");
                    mHelperSmsCode.setVisibility(View.VISIBLE);
                    mHelperSmsCode.setText("没收到验证码？倒计时结束后可重新获取");
                } else {
                    mInputSmsCodeSend.setEnabled(true);
                    mInputSmsCodeSend.setText("重新获取");
                    mHelperSmsCode.setVisibility(View.GONE);
                }
            }
        };
        mPhoneNumberValidator.startCountDown();
    }

    protected abstract void onInputSmsCodeSendClick(TrustedCountryCodeItem countryCodeItem, String phone);

    protected abstract void onSubmitClick(TrustedCountryCodeItem countryCodeItem,
                                          String phone,
                                          String smsCode);

    /**
     * Used by the owner's routing; a null or empty message hides the error line.
     */
    public void showErrorMsg(String msg) {
        TextViewUtil.setWithAutoHideIfEmpty(mInputErrorMsg, msg);
    }
}
