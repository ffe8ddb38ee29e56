/*
 * Logs in an existing account so that it can be bound to a third-party platform identity, given as
 * a platform number and an open id, and then opens the main screen. LoginForm keeps the submit
 * button enabled only while both fields have text, and LoginLoader sends the typed credentials
 * together with openId and platform. A successful login hands userId, username and token to
 * validUserInfo, whose UserInfoLoader either syncs the session and restarts SplashActivity, or
 * opens PerfectUserInfoActivity and validates again when that returns RESULT_OK. Each loader and
 * the sync task report themselves available only while they are still the instance held in their
 * field, so starting a new request makes any earlier one unavailable.
 */
package com.milera.community.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.AndroidUtil;
import com.milera.community.util.ToastUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.SwipeBackBaseActivity;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.ZcoolBarBackTitleRightText;
import com.milera.community.R;
import com.milera.community.api.LoginApi;
import com.milera.community.api.UserInfoApi;
import com.milera.community.api.entity.LoginResult;
import com.milera.community.api.entity.User;
import com.milera.community.ui2.data.UserSessionSyncManager;
import com.milera.community.v2.data.SessionManager;
import com.milera.thirdplatform.Platforms;

public class LoginAndBindActivity extends SwipeBackBaseActivity {

    private static final String TAG = "LoginAndBindActivity";

    /**
     * These keys are read from the launching intent and are also reused as the saved-state keys,
     * so fixBundle can read either source.
     */
    public static final String EXTRA_OPEN_ID = "open_id";
    public static final String EXTRA_PLATFORM = "platform";

    /**
     * Matched in onActivityResult to recognise the result from PerfectUserInfoActivity.
     */
    protected static final int REQUEST_CODE_PERFECT_USER_INFO = 1;

    protected ZcoolBar zcoolBar;

    private LoginForm loginForm;

    private int platform;
    private String openId;

    private UserInfoLoader userInfoLoader;
    /**
     * Kept in a field so the anonymous task's isAvailable can compare itself against the latest
     * task.
     */
    private UserSessionSyncManager.SyncUserSessionTask mSyncUserSessionTask;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_and_bind_activity);

        zcoolBar = new ZcoolBar(this);

        loginForm = new LoginForm();

        // On recreation the platform and open id come from saved state, and the phone-number
        // prefill is skipped, leaving the field text as the framework restored it.
        if (savedInstanceState != null) {
            fixBundle(savedInstanceState);
        } else {
            // Prefills the username with the device phone number when one is returned and it is
            // not empty.
            String phoneNumberXXX = AndroidUtil.getPhoneNumber();
            if(!Objects.isEmpty(phoneNumberXXX)) {
                loginForm.username.setText(phoneNumberXXX);
            }

            fixBundle(getIntent().getExtras());

            // Runs after the prefill, so the button reflects it: for example, with a prefilled
            // phone number and an empty password the button stays disabled.
            loginForm.updateAllStatus();
        }
    }

    /**
     * A missing platform defaults to -1. Both values go through Objects and Platforms checks
     * before any request uses them.
     */
    private void fixBundle(Bundle bundle) {
        platform = bundle.getInt(EXTRA_PLATFORM, -1);
        Platforms.requireSupport(platform);

        openId = bundle.getString(EXTRA_OPEN_ID);
        Objects.requireNotEmpty(openId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written under the same keys fixBundle reads, so a recreated activity keeps the platform
        // and open id.
        outState.putInt(EXTRA_PLATFORM, platform);
        outState.putString(EXTRA_OPEN_ID, openId);
    }

    /**
     * Title bar whose right-hand text sends the user to directToRegister.
     */
    private class ZcoolBar extends ZcoolBarBackTitleRightText {

        public ZcoolBar(BaseActivity baseActivity) {
            super(baseActivity);
            setTitle(R.string.login_and_bind_activity_bar_title);
            setRightText(R.string.login_and_bind_activity_bar_right_text);
        }

        @Override
        protected void onZcoolBarRightTextClick(View rightTextView) {
            directToRegister();
        }
    }

    /**
     * Only closes this screen. It is protected, so a subclass can replace the behaviour.
     */
    protected void directToRegister() {
        finish();
    }

    /**
     * Fetches the user record for a logged-in id. It keeps the id, username and token so they can
     * be forwarded to PerfectUserInfoActivity if the server asks for more profile data.
     */
    private class UserInfoLoader extends SimpleResponseListener<User> implements Available {

        private static final String TAG = "UserInfoLoader";

        private final LoginAndBindActivity loginAndBindActivity;

        private int userId;
        private String username;
        private String token;

        public UserInfoLoader(LoginAndBindActivity loginAndBindActivity) {
            super(true, false, true);
            this.loginAndBindActivity = loginAndBindActivity;
        }

        @Override
        public boolean isAvailable() {
            // Returns true only while this loader is the one stored in the activity's
            // userInfoLoader and the activity itself is available.
            return (loginAndBindActivity.userInfoLoader == this) && loginAndBindActivity.isAvailable();
        }

        public void load(int userId, String username, String token) {
            this.userId = userId;
            this.username = username;
            this.token = token;

            UserInfoApi uia = new UserInfoApi();
            uia.setUserId(userId);
            // The user id is passed both through setUserId and as the "uid" parameter.
            uia.putParam("uid", userId);
            uia.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity) {
            ToastUtil.show("正在验证用户信息");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity,
                              Exception eitv) {
            // A transport exception is checked first. It shows a toast and stops without touching
            // any state.
            if (response.getException() != null) {
                ToastUtil.show("UserInfoLoader 访问异常");
                return;
            }
            // Success needs an ok response and a positive user id. For example, an ok response
            // whose data has id 0 falls through to the checks below.
            if ((entity != null) && entity.isOk() && (entity.getData().id > 0)) {
                loginAndBindActivity.onUserInfoValidSuccess(entity.getData());
                return;
            }
            // Status code 2204 sends the stored credentials to the profile-completion path. Any
            // other outcome only shows a generic toast.
            if ((entity != null) && entity.getStatusCode() == 2204) {
                loginAndBindActivity.onUserInfoValidFail(userId, username, token);
                return;
            }
            ToastUtil.show("遇到一个问题");
        }
    }

    /**
     * Replacing the field makes any earlier UserInfoLoader report itself unavailable.
     */
    private void validUserInfo(int userId, String username, String token) {
        userInfoLoader = new UserInfoLoader(this);
        userInfoLoader.load(userId, username, token);
    }

    private void onUserInfoValidSuccess(User user) {
        AxxLog.d("LoginAndBindActivity" + "user info valid success, userId:" + user.id);

        syncUserSession(user);
    }

    private void syncUserSession(final User user) {
        AxxLog.d("LoginAndBindActivity" + " sync user session, userId:" + user.id);

        // When the sync succeeds, the session is stored and login finishes. When it fails, only a
        // toast is shown and the user stays on this screen.
        mSyncUserSessionTask = new UserSessionSyncManager.SyncUserSessionTask(LoginAndBindActivity.this) {
            @Override
            public boolean isAvailable() {
                // Uses the same latest-instance check as the loaders, combined with the base
                // task's own availability.
                return (LoginAndBindActivity.this.mSyncUserSessionTask == this) && super.isAvailable();
            }

            @Override
            protected void onSyncUserSessionEnd(boolean success, String session) {
                if (success) {
                    // The synced session string is passed for both session arguments.
                    SessionManager.getInstance().setSession(user, session, session);
                    finishLogin();
                } else {
                    ToastUtil.show("登录失败");
                }
            }
        };

        mSyncUserSessionTask.execute(user.id);
    }

    /**
     * Opens the profile-completion screen with the three values as extras. Its reply arrives in
     * onActivityResult under REQUEST_CODE_PERFECT_USER_INFO.
     */
    protected void onUserInfoValidFail(int userId, String username, String token) {
        AxxLog.d("LoginAndBindActivity" + "user info valid fail, userId:" + userId);
        Intent intent = new Intent(this, PerfectUserInfoActivity.class);
        intent.putExtra(PerfectUserInfoActivity.EXTRA_USER_ID, userId);
        intent.putExtra(PerfectUserInfoActivity.EXTRA_USERNAME, username);
        intent.putExtra(PerfectUserInfoActivity.EXTRA_TOKEN, token);
        startActivityForResult(intent, REQUEST_CODE_PERFECT_USER_INFO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_PERFECT_USER_INFO:
                // On RESULT_OK the values returned by PerfectUserInfoActivity are validated again,
                // with userId defaulting to 0. If 2204 comes back once more, the profile screen
                // opens again, so this loop repeats until validation succeeds or fails another
                // way. A cancelled result is ignored.
                if (resultCode == RESULT_OK) {
                    int userId = data.getIntExtra(PerfectUserInfoActivity.EXTRA_USER_ID, 0);
                    String username = data.getStringExtra(PerfectUserInfoActivity.EXTRA_USERNAME);
                    String token = data.getStringExtra(PerfectUserInfoActivity.EXTRA_TOKEN);
                    validUserInfo(userId, username, token);
                }
                break;
        }
    }

    protected void finishLogin() {
        AxxLog.d("LoginAndBindActivity" + "finishLogin direct to main ");
        directToMain();
    }

    private void directToMain() {
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP with NEW_TASK, plus the directToMain extra, brings SplashActivity to the front
        // with the activities above it cleared. This screen then finishes itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("directToMain", true);
        startActivity(intent);
        finish();
    }

    /**
     * Binds the username, password and login views. One shared text watcher re-evaluates the
     * submit button after every edit to either field.
     */
    private class LoginForm {

        private LoginLoader loginLoader;

        private final EditText username;
        private final EditText password;
        private final Button submit;

        LoginForm() {
            username = (EditText) findViewByID(R.id.username);
            password = (EditText) findViewByID(R.id.password);
            submit = (Button) findViewByID(R.id.login);

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit();
                }
            });

            username.addTextChangedListener(formSubmitTextWatcher);
            password.addTextChangedListener(formSubmitTextWatcher);
        }

        /**
         * Field initializers run before the constructor body, so this watcher already exists when
         * the constructor registers it.
         */
        private TextWatcher formSubmitTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitStatus();
            }
        };

        private void updateAllStatus() {
            updateSubmitStatus();
        }

        /**
         * For example, username "alice" with an empty password disables the button. Only two
         * non-empty fields enable it.
         */
        private void updateSubmitStatus() {
            String ousername = username.getText().toString();
            if (Objects.isEmpty(ousername)) {
                submit.setEnabled(false);
                return;
            }

            String ppassword = password.getText().toString();
            if (Objects.isEmpty(ppassword)) {
                submit.setEnabled(false);
                return;
            }

            submit.setEnabled(true);
        }

        /**
         * validate repeats the emptiness checks and shows a toast naming the missing field. Each
         * accepted submit creates a new loader, which makes the previous loader unavailable.
         */
        private void submit() {
            if (validate()) {
                loginLoader = new LoginLoader(this);
                loginLoader.load();
                return;
            }
        }

        private boolean validate() {
            String ousername = username.getText().toString();
            if (Objects.isEmpty(ousername)) {
                ToastUtil.show("需要用户名");
                return false;
            }

            String ppassword = password.getText().toString();
            if (Objects.isEmpty(ppassword)) {
                ToastUtil.show("需要密码");
                return false;
            }

            return true;
        }

        private class LoginLoader extends SimpleResponseListener<LoginResult> implements Available {

            private static final String TAG = "LoginLoader";

            private final LoginForm loginForm;

            public LoginLoader(LoginForm loginForm) {
                super(true, false, true);
                this.loginForm = loginForm;
            }

            @Override
            public boolean isAvailable() {
                // Live only while it is the form's current loader and the activity is available.
                return (loginForm.loginLoader == this) && LoginAndBindActivity.this.isAvailable();
            }

            /**
             * Each LoginLoader performs exactly one request. A second call to load fails the
             * requireTrue check.
             */
            private boolean executed;

            public void load() {
                Objects.requireTrue(!executed, "RegisterLoader already executed");
                executed = true;

                // The button stays disabled for the whole request. onShowEnd re-enables it before
                // inspecting the result, so both success and failure restore it.
                loginForm.submit.setEnabled(false);

                LoginApi la = new LoginApi();
                // The open id and platform are sent with the typed credentials, which is what
                // links the account to the platform identity.
                la.setOpenId(openId);
                la.setPlatform(platform);
                la.setUsername(loginForm.username.getText().toString());
                la.setPassword(loginForm.password.getText().toString());
                la.execute(this, this);
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<LoginResult> entity) {
                AxxLog.d(TAG + " onShowStart " + entity);
                ToastUtil.show("正在登录");
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<LoginResult> entity,
                                  Exception eitv) {
                AxxLog.d(TAG + " onShowEnd " + entity);
                loginForm.submit.setEnabled(true);

                if ((entity != null) && entity.isOk()) {
                    AxxLog.d(TAG + " onShowEnd 登录成功");
                    LoginResult result = entity.getData();
                    // The login result's userId, username and TOKEN start the user-info validation
                    // step.
                    validUserInfo(result.userId, result.username, result.TOKEN);
                    return;
                }

                // The toast uses the server's msg when the response carries non-empty data.msg,
                // and otherwise the default failure text.
                String msg = "登录失败";
                if ((entity != null) && (entity.getData() != null) && !Objects.isEmpty(entity.getData().msg)) {
                    msg = entity.getData().msg;
                }

                AxxLog.d(TAG + " onShowEnd 登录失败 " + msg);

                ToastUtil.show(msg);
            }
        }
    }

}
