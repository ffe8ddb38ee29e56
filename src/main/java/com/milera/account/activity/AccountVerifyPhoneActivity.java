/*
 * Backs the screen where a signed-in user re-enters their phone number before changing it; it
 * closes at once when no user is signed in. Typed text is copied into the view model's code field,
 * while the back and next buttons get listeners built around this activity and the current user.
 * It logs an SMS_CHANGE page view at setup and a KEY_BACK click on back press.
 */
package com.milera.account.activity;

import android.text.Editable;

import com.milera.account.R;
import lib.member.account.AccountSdk;
import com.milera.account.analytics.ElementType;
import com.milera.account.analytics.ScreenName;
import com.milera.account.base.BaseLoginViewModel;
import com.milera.account.base.BasePhoneAccountActivity;
import com.milera.account.databinding.AccountActivityVerifyPhoneBinding;
import account.listeners.VerifyPhoneBackClickListener;
import account.listeners.VerifyPhoneNextClickListener;
import account.model.UserInfo;
import app.core.account.click.SimpleTextWatcher;
import com.milera.account.viewmodel.BindPhoneViewModel;

public final class AccountVerifyPhoneActivity extends BasePhoneAccountActivity<AccountActivityVerifyPhoneBinding, BindPhoneViewModel> {

    @Override
    public Class<BindPhoneViewModel> getLoginViewModelClass() {
        return BindPhoneViewModel.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_verify_phone;
    }

    @Override
    public void initViews() {
        final UserInfo user = AccountSdk.getCurrentUser(this);
        // Without a current user the activity finishes before any listener is attached, so no
        // later step runs.
        if (null == user) {
            finish();
            return;
        }

        getDataBinding().ivBack.setOnClickListener(new VerifyPhoneBackClickListener(this));
        getDataBinding().etPhoneNumber.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit stores the whole text, so code always matches the field; Next is
                // enabled only for non-empty text, and the error hint is cleared so an old error
                // disappears once the user types.
                getViewModel().code = String.valueOf(s);
                getDataBinding().btnNext.setEnabled(getViewModel().code.length() > 0);
                getDataBinding().tvErrorHint.setText("");
            }
        });

        getDataBinding().btnNext.setOnClickListener(new VerifyPhoneNextClickListener(this, user));
        // Records one page view for SMS_CHANGE after the views are wired.
        BaseLoginViewModel.trackPageView$default(getViewModel(), ScreenName.SMS_CHANGE, null, null, 4, null);
    }

    @Override
    public void onBackPressed() {
        // The base class handles the back navigation first; the KEY_BACK click is logged after it.
        super.onBackPressed();
        BaseLoginViewModel.trackElementClickDefault(getViewModel(), ElementType.KEY_BACK, null, 2, null);
    }

}
