/*
 * A test screen that shows the signed-in user and offers sign-in, sign-out and account actions
 * through listener objects that hold this activity. Buttons are wired once in initViews.
 * updateVisibility works out which ones are shown from the SDK's current user each time the screen
 * resumes.
 */
package com.milera.account.activity;

import android.view.View;
import android.widget.TextView;

import lib.member.account.AccountSdk;
import account.listeners.AccountTestAuthListener;
import account.listeners.AccountTestBackClickListener;
import account.listeners.AccountTestLaunchClickListener;
import account.listeners.AccountTestNoopClickListener;
import account.listeners.AccountTestOpenWebListener;
import account.listeners.AccountTestResetListener;
import account.listeners.AccountTestSdkClickListener;
import account.model.UserInfo;
import account.util.JsonUtils;

import com.milera.account.R;
import com.milera.account.base.BaseBindingAccountActivity;
import com.milera.account.databinding.AccountActivityTestBinding;

import kotlin.jvm.internal.Intrinsics;

public final class AccountTestActivity extends BaseBindingAccountActivity<AccountActivityTestBinding> {

    public static final int NO_FLAG = 0x0;

    /**
     * Signed out: only btnLogin is shown and tvUser is empty. Signed in: btnLogout, etUrl,
     * btnAccountSettings, btnUserInfo, btnBindPhone and btnCancellation are shown and tvUser holds
     * the user's JSON.
     */
    public final void updateVisibility() {
        // The user is read fresh on each call, so the screen reflects a sign-in or sign-out done
        // elsewhere.
        UserInfo user =  AccountSdk.getCurrentUser(this);
        TextView textView = getDataBinding().tvUser;
        String userJson = "";
        if (user != null) {
            JsonUtils jsonUtils = JsonUtils.INSTANCE;
            Intrinsics.checkNotNullParameter(user, "any");
            // Uses the shared Gson instance from JsonUtils to turn the whole user object into one
            // JSON string.
            String json = JsonUtils.gson.toJson(user);
            Intrinsics.checkNotNullExpressionValue(json, "gson.toJson(any)");
            userJson = json;
        }
        textView.setText(userJson);
        getDataBinding().btnLogin.setVisibility(user == null ? View.VISIBLE : View.GONE);
        getDataBinding().btnLogout.setVisibility(user != null ? View.VISIBLE : View.GONE);
        getDataBinding().etUrl.setVisibility(user != null ? View.VISIBLE : View.GONE);
        getDataBinding().btnAccountSettings.setVisibility(user != null ? View.VISIBLE : View.GONE);
        getDataBinding().btnUserInfo.setVisibility(user != null ? View.VISIBLE : View.GONE);
        getDataBinding().btnBindPhone.setVisibility(user != null ? View.VISIBLE : View.GONE);
        getDataBinding().btnCancellation.setVisibility(user == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        // Refreshing here picks up changes made on screens opened from this one, such as login or
        // logout.
        super.onResume();
        updateVisibility();
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_test;
    }

    @Override
    public void initViews() {
        getDataBinding().ivBack.setOnClickListener(new AccountTestBackClickListener(this));
        getDataBinding().btnLogin.setOnClickListener(new AccountTestSdkClickListener(this));
        getDataBinding().btnLogout.setOnClickListener(new AccountTestResetListener(this));
        getDataBinding().btnUserInfo.setOnClickListener(new AccountTestAuthListener(this));
        getDataBinding().btnAccountSettings.setOnClickListener(new AccountTestOpenWebListener(this));
        getDataBinding().btnBindPhone.setOnClickListener(new AccountTestLaunchClickListener(this));
        // This button reuses a shared singleton listener instead of one bound to this activity.
        getDataBinding().btnCancellation.setOnClickListener(AccountTestNoopClickListener.INSTANCE);
    }

}
