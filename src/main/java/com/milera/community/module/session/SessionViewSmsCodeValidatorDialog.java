/*
 * Abstract overlay dialog that asks for the SMS code sent to one phone, with subclasses supplying
 * what resend and submit do. The constructor builds a ViewDialog over the activity's content view,
 * binds its views with ButterKnife, and wires click handlers. It then resets the fields and starts
 * the resend countdown. One PhoneNumberValidator drives the countdown at a time; it is closed on
 * restart and whenever the dialog hides.
 */
package com.milera.community.module.session;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.BuiltinTextLink;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.module.ext.phonesmsvalidator.PhoneNumberValidator;
import com.milera.community.util.TextViewUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

public abstract class SessionViewSmsCodeValidatorDialog extends ExtOverlay {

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

    @BindView(R.id.close)
    View mClose;

    @BindView(R.id.item_select_flag)
    View mItemSelectFlag;

    @BindView(R.id.item_zcool_copyright)
    TextView mItemZcoolCopyright;

    /**
     * The validator is null after the dialog hides and is replaced each time startCountDown runs.
     */
    private ViewDialog mViewDialog;
    private PhoneNumberValidator mPhoneNumberValidator;

    TrustedCountryCodeItem mCountryCodeItem;
    String mPhone;

    public SessionViewSmsCodeValidatorDialog(TrustedCountryCodeItem countryCodeItem, String phone, Activity activity) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_session_view_smscode_validator_dialog)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .setOnHideListener(new ViewBackLayer.OnHideListener() {
                    @Override
                    public void onHide(boolean visible) {
                        // Hiding stops the countdown, so no ticks update views of a hidden dialog.
                        IOUtil.closeQuietly(mPhoneNumberValidator);
                        mPhoneNumberValidator = null;
                    }
                })
                .create();

        ViewUtil.onClick(mViewDialog.getDecorView(), null);
        ButterKnife.bind(this, mViewDialog.getDecorView());
        mCountryCodeItem = countryCodeItem;
        mPhone = phone;

        // The lambdas read the fields when clicked, not when built, so values set later by
        // update() reach onInputSmsCodeSendClick and onSubmitClick.
        final SessionViewSmsCodeValidatorDialog This = this;
        ViewUtil.onClick(mClose, v -> This.mViewDialog.hide(false));

        ViewUtil.onClick(mInputSmsCodeSend, v -> onInputSmsCodeSendClick(This.mCountryCodeItem, This.mPhone));
        ViewUtil.onClick(mInputSubmit, v -> {
            // Submit is refused with a toast unless the agreement checkbox view is in the selected
            // state, which is toggled below.
            if(!This.mItemSelectFlag.isSelected()) {
                ToastUtil.show("请同意并勾选用户协议和隐私政策");
                return;
            }
            onSubmitClick(This.mCountryCodeItem, This.mPhone, This.mInputSmsCode.getText().toString().trim());
        });

        ViewUtil.onClick(mItemSelectFlag, v -> This.mItemSelectFlag.setSelected(!This.mItemSelectFlag.isSelected()));

        BuiltinTextLink.setDefaultZcoolCopyright(mItemZcoolCopyright);

        // Links the SMS code input to the submit view through FormValidator.
        FormValidator.bind(
                new FormValidator.InputView[]{
                        FormValidator.InputViewFactory.create(mInputSmsCode)
                },
                new FormValidator.SubmitView[]{
                        FormValidator.SubmitViewFactory.create(mInputSubmit),
                }
        );

        // Fields are reset before the countdown starts, so the resend button stays disabled until
        // a tick reports zero remaining.
        updateInternal();
        startCountDown();
    }

    protected abstract void onInputSmsCodeSendClick(TrustedCountryCodeItem countryCodeItem, String phone);

    protected abstract void onSubmitClick(TrustedCountryCodeItem countryCodeItem, String phone, String smsCode);

    /**
     * Resets the fields but does not restart the countdown; callers that resend must call
     * startCountDown themselves.
     */
    public void update(TrustedCountryCodeItem countryCodeItem, String phone) {
        mCountryCodeItem = countryCodeItem;
        mPhone = phone;
        updateInternal();
    }

    private void updateInternal() {
        mHelperSmsCode.setVisibility(View.GONE);
        mInputSmsCodeSend.setEnabled(false);
        // mCountryCodeItem must be non-null here, and mPhone is shown through
        // PassportRegexUtil.getHintPhone, not as entered.
        mTargetPhoneHint.setText("短信验证码已发送至 " + mCountryCodeItem.countryCode + " " + PassportRegexUtil.getHintPhone(mPhone));
        mInputSmsCode.setText(null);
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    public void startCountDown() {
        // The previous validator is closed first so two countdowns never write to the same views.
        IOUtil.closeQuietly(mPhoneNumberValidator);
        mPhoneNumberValidator = null;
        mPhoneNumberValidator = new PhoneNumberValidator(mPhone) {

            @Override
            protected void onCountDownTick(long millisUntilFinished) {
                // Seconds come from integer division, for example 59500 ms shows "59s". Zero or
                // less enables resend and hides the helper text.
                if (millisUntilFinished > 0) {
                    mInputSmsCodeSend.setEnabled(false);
                    mInputSmsCodeSend.setText((millisUntilFinished / 1000) + "s");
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

    public void showErrorMsg(String msg) {
        // Callers pass null to clear the error; the text goes through setWithAutoHideIfEmpty.
        TextViewUtil.setWithAutoHideIfEmpty(mInputErrorMsg, msg);
    }

}
