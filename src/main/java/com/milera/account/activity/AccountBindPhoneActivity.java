/*
 * Drives the screen where a signed-in user binds a phone number to the account. It fills the views
 * from BindPhoneViewModel, wires clicks to listener objects that receive this activity, and copies
 * both inputs into the view model as the user types. The area code lives in the view model: it is
 * shown in tvAreaCode and also sets the length filter of the phone field, and both are refreshed
 * when the area-code picker returns. The countdown LiveData is observed for the activity's
 * lifecycle, and page views and back presses are reported through the view model's tracking
 * helpers.
 */
package com.milera.account.activity;

import android.content.Intent;
import android.text.Editable;
import android.view.View;

import lib.member.account.AccountSdk;
import account.listeners.BindPhoneBindListener;
import account.listeners.BindPhoneCloseListener;
import account.listeners.BindPhoneCountDownObserver;
import account.listeners.BindPhoneMobileCodeListener;
import account.listeners.BindPhoneSendCodeListener;
import account.model.UserInfo;
import app.core.account.click.SimpleTextWatcher;
import account.util.PhoneInputUtils;

import com.milera.account.R;
import com.milera.account.analytics.ElementType;
import com.milera.account.analytics.ScreenName;
import com.milera.account.base.BaseLoginViewModel;
import com.milera.account.base.BasePhoneAccountActivity;
import com.milera.account.databinding.AccountActivityBindPhoneBinding;
import com.milera.account.viewmodel.BindPhoneViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class AccountBindPhoneActivity extends BasePhoneAccountActivity<AccountActivityBindPhoneBinding, BindPhoneViewModel> {

    public static final int NO_FLAG = 0x0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent or a missing or empty "result" extra leaves the current area code
        // untouched; the request and result codes are not consulted.
        String code = data == null ? null : data.getStringExtra("result");
        if (code == null || code.length() == 0) {
            return;
        }
        getViewModel().areaCode = code;
        // The filter is applied again because the allowed phone length depends on the area code
        // just chosen.
        PhoneInputUtils.setLengthFilter(getDataBinding().etPhoneNumber, getViewModel().areaCode);
        getDataBinding().tvAreaCode.setText(code);
    }

    @Override
    public void initViews() {
        UserInfo currentUser = AccountSdk.getCurrentUser(this);
        // Binding needs a signed-in user, so without one the screen closes before any listener is
        // attached.
        if (currentUser == null) {
            finish();
            return;
        }
        // The "changePhone" extra only swaps the title; the rest of the flow stays the same.
        if(getIntent()!= null && getIntent().getBooleanExtra("changePhone",false)) {
            getDataBinding().tvTitle.setText(R.string.account_modify_phone);
        }
        getDataBinding().tvAreaCode.setText(getViewModel().areaCode);
        PhoneInputUtils.setLengthFilter(getDataBinding().etPhoneNumber, getViewModel().areaCode);
        getDataBinding().ivBack.setOnClickListener(new BindPhoneCloseListener(this));
        View tvFeedback = getDataBinding().tvFeedback;
        Intrinsics.checkNotNullExpressionValue(tvFeedback, "dataBinding.tvFeedback");
        // The listener drops repeat taps that come within one second and otherwise opens the
        // feedback page.
        tvFeedback.setOnClickListener(new ClickThrottleListener(tvFeedback, 1000, this));
        getDataBinding().tvAreaCode.setOnClickListener(new BindPhoneMobileCodeListener(this));
        getDataBinding().etPhoneNumber.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                getViewModel().code = String.valueOf(s);
                // The bind button is enabled only while both view-model strings are non-empty, so
                // clearing either field disables it again.
                getDataBinding().btnBind.setEnabled(getViewModel().code.length() > 0 && getViewModel().phone.length() > 0);
                getDataBinding().tvErrorHint.setText("");
            }
        });

        getDataBinding().etSmsCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                getViewModel().phone = String.valueOf(s);
                getDataBinding().tvErrorHint.setText("");
                getDataBinding().btnBind.setEnabled(getViewModel().code.length() > 0 && getViewModel().phone.length() > 0);
            }
        });
        getDataBinding().tvCountdown.setOnClickListener(new BindPhoneSendCodeListener(this));
        // Passing this as the lifecycle owner stops countdown updates once the activity is
        // destroyed.
        getViewModel().countdown.observe(this,new BindPhoneCountDownObserver(this));
        // The bind listener gets the user read at start, so a sign-in change after this point is
        // not picked up.
        getDataBinding().btnBind.setOnClickListener(new BindPhoneBindListener(this, currentUser));
        BaseLoginViewModel.trackPageView$default(getViewModel(), ScreenName.SMS_BIND, null, null, 4, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BaseLoginViewModel.trackElementClickDefault(getViewModel(), ElementType.KEY_BACK, null, 2, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_bind_phone;
    }

    @Override
    public Class<BindPhoneViewModel> getLoginViewModelClass() {
        return BindPhoneViewModel.class;
    }
}
