/*
 * Hosts the SMS login flow: the session arrives through onLoginSessionReady, after which the
 * activity adds the login fragment into its content area and wires close and feedback clicks. When
 * the session names no first page, the back icon becomes a close icon and the view model's screen
 * name is observed. The static start method builds the launching intent with the session attached.
 */
package com.milera.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.milera.account.R;
import com.milera.account.analytics.ElementType;
import com.milera.account.base.BaseLoginAccountActivity;
import com.milera.account.base.BaseLoginViewModel;
import com.milera.account.bean.AccountLoginSession;
import com.milera.account.databinding.AccountActivityLoginSmsBinding;
import account.listeners.LoginSmsCloseListener;
import account.listeners.SmsScreenNameObserver;
import com.milera.account.viewmodel.LoginSmsViewModel;

/**
 * 登录页面
 */
public final class LoginSmsActivity extends BaseLoginAccountActivity<AccountActivityLoginSmsBinding, LoginSmsViewModel> {

    public static void start(Context context, AccountLoginSession loginSession) {
        Intent intent = new Intent(context, LoginSmsActivity.class);
        intent.putExtra("login_session", loginSession);
        // A non-Activity context has no task of its own, so NEW_TASK is added for startActivity to
        // work from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public Class<LoginSmsViewModel> getLoginViewModelClass() {
        return LoginSmsViewModel.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_login_sms;
    }

    @Override
    public void onLoginSessionReady(AccountLoginSession loginSession) {
        String firstPage = loginSession.getFirstPage();
        // Null and empty first page are treated alike; e.g. "" swaps the icon and starts observing
        // the screen name, while any non-empty value keeps the default back icon.
        if (firstPage == null || firstPage.length() == 0) {
            getDataBinding().ivBack.setImageResource(R.drawable.account_close);
            getViewModel().screenName.observe(this, new SmsScreenNameObserver(this));
        }

        // commitAllowingStateLoss lets the fragment be added even if the activity state has
        // already been saved, instead of throwing.
        getSupportFragmentManager().beginTransaction().add(R.id.fly_content, new LoginSmsFragment()).commitAllowingStateLoss();
        getDataBinding().ivBack.setOnClickListener(new LoginSmsCloseListener(this));
        View tvFeedback = getDataBinding().tvFeedback;
        // Both the debounce tag and the clicks belong to the feedback view itself.
        tvFeedback.setOnClickListener(new DebouncedClickListener(tvFeedback, 1000, this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after the base class has handled the back press.
        BaseLoginViewModel.trackElementClickDefault(getViewModel(), ElementType.KEY_BACK, null, 2, null);
    }
}
