/*
 * Base for the password login screen binding. Its constructor receives the included agreement
 * binding, the third-party login view, the login button, the username and password fields, the
 * back and password-toggle images, and the error, feedback, forgot-password and title texts. It
 * stores each as a final field except the title. Subclasses pass the local field count, the number
 * of observed fields such as the included binding.
 */
package com.milera.account.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.milera.account.widget.AccountSdkClearEditText;
import com.milera.account.widget.ThirdLoginView;

abstract public class AccountActivityLoginPasswordBinding extends ViewDataBinding {
    /**
     * Binding of the included agreement layout; the implementation observes it as local field 0
     * and forwards invalidation, pending checks and the lifecycle owner to it.
     */
    @NonNull
    public final AccountAgreementBinding agreementLayout;
    @NonNull
    public final ThirdLoginView accountThirdLogin;
    @NonNull
    public final Button btnLogin;
    @NonNull
    public final AccountSdkClearEditText etPassword;
    @NonNull
    public final AccountSdkClearEditText etUsername;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivPassword;
    @NonNull
    public final TextView tvErrorHint;
    @NonNull
    public final AppCompatTextView tvFeedback;
    @NonNull
    public final TextView tvForgetPassword;

    public AccountActivityLoginPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.milera.account.databinding.AccountAgreementBinding agreementLayout
        , com.milera.account.widget.ThirdLoginView accountThirdLogin
        , android.widget.Button btnLogin
        , com.milera.account.widget.AccountSdkClearEditText etPassword
        , com.milera.account.widget.AccountSdkClearEditText etUsername
        , android.widget.ImageView ivBack
        , android.widget.ImageView ivPassword
        , android.widget.TextView tvErrorHint
        , androidx.appcompat.widget.AppCompatTextView tvFeedback
        , android.widget.TextView tvForgetPassword
        , android.widget.TextView tvTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.agreementLayout = agreementLayout;
        this.accountThirdLogin = accountThirdLogin;
        this.btnLogin = btnLogin;
        this.etPassword = etPassword;
        this.etUsername = etUsername;
        this.ivBack = ivBack;
        this.ivPassword = ivPassword;
        this.tvErrorHint = tvErrorHint;
        this.tvFeedback = tvFeedback;
        this.tvForgetPassword = tvForgetPassword;
    }
}
