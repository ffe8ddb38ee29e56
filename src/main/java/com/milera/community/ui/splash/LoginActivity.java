/*
 * Runs the login screen. A username and password form posts the credentials. On success a second
 * request fetches the user's profile, then a session sync runs and the app returns to the splash
 * screen. Third-party buttons open ThirdLoginActivity for a result, and its open id and expiry go
 * to a separate API. A known account joins the same profile check, and anyone else is sent to
 * registration with the third-party data. Each asynchronous step is stored in an activity field
 * and reports itself available only while it is still that field's value, so assigning a new step
 * retires the older one.
 */
package com.milera.community.ui.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.app.AxxActivity;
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
import com.milera.base.ui.InputEditCloseBinder;
import com.milera.base.ui.ZcoolBarBackTitleRightText;
import com.milera.community.R;
import com.milera.community.api.LoginApi;
import com.milera.community.api.ThirdLoginApi;
import com.milera.community.api.UserInfoApi;
import com.milera.community.api.entity.LoginResult;
import com.milera.community.api.entity.ThirdLoginResult;
import com.milera.community.api.entity.User;
import com.milera.community.ui2.data.UserSessionSyncManager;
import com.milera.community.v2.data.SessionManager;
import com.milera.thirdplatform.ui.ThirdLoginActivity;

public class LoginActivity extends SwipeBackBaseActivity {
    /**
     * Extras read by fixBundle, and each is checked only if the one before it is present. The
     * password is used only with a non-empty username, and auto-login only when both are set, so
     * an auto-login flag with just a username only fills the field.
     */
    public static final String EXTRA_AUTO_LOGIN = "autoLogin";
    public static final String EXTRA_USERNAME = "username";
    public static final String EXTRA_PASSWORD = "password";

    /**
     * Request code for the profile-completion screen. It must differ from ThirdLogin's codes 10 to
     * 12, because ThirdLogin sees every result first in onActivityResult.
     */
    protected static final int REQUEST_CODE_PERFECT_USER_INFO = 1;

    private static final String TAG = "LoginActivity";

    protected ZcoolBar zcoolBar;
    private LoginForm loginForm;
    private TextView forget;
    protected ThirdLogin thirdLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // LoginForm and ThirdLogin look up views in their field initializers, so both must be
        // built after setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        zcoolBar = new ZcoolBar(this);
        loginForm = new LoginForm();
        forget = findViewByID(R.id.forget);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forget();
            }
        });
        thirdLogin = new ThirdLogin();
        // Prefilling happens only on first creation, so a recreated activity keeps whatever the
        // fields restored.
        if (savedInstanceState == null) {
            String phoneNumber = AndroidUtil.getPhoneNumber();
            if (!TextUtils.isEmpty(phoneNumber)) {
                loginForm.username.setText(phoneNumber);
            }
            // Runs after the phone-number prefill, so a username extra replaces that number.
            fixBundle(getIntent().getExtras());
            // The text watcher already reacts to each setText. This call also covers the case
            // where nothing was filled in, which leaves submit disabled.
            loginForm.updateAllStatus();
        }

    }

    private void fixBundle(Bundle bundle) {
        if (bundle != null) {
            String username = bundle.getString(EXTRA_USERNAME, null);
            if (!Objects.isEmpty(username)) {
                loginForm.username.setText(username);
                String password = bundle.getString(EXTRA_PASSWORD, null);
                if (!Objects.isEmpty(password)) {
                    loginForm.password.setText(password);
                    boolean autoLogin = bundle.getBoolean(EXTRA_AUTO_LOGIN, false);
                    if (autoLogin) {
                        // performClick goes through the same listener as a tap, so auto-login
                        // still runs validate and starts a new LoginLoader.
                        loginForm.submit.performClick();
                    }
                }
            }
        }
    }

    /**
     * Title bar whose right-hand text opens registration instead of logging in.
     */
    private class ZcoolBar extends ZcoolBarBackTitleRightText {
        public ZcoolBar(BaseActivity activity) {
            super(activity);
            setTitle(R.string.login_activity_bar_title);
            setRightText(R.string.login_activity_bar_right_text);
        }

        @Override
        protected void onZcoolBarRightTextClick(View v) {
            LoginActivity.this.directToRegister();
        }
    }

    protected void directToRegister() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    /**
     * Owns the credential fields and the submit button. The button is enabled only while both
     * fields are non-empty, and it stays disabled while a login request is in flight.
     */
    private class LoginForm {
        private LoginLoader loginLoader;
        /**
         * Shared by both fields, so an edit to either one re-evaluates the submit state. Only
         * afterTextChanged acts.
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
        private final EditText username = findViewByID(R.id.username);
        private final EditText password = findViewByID(R.id.password);
        private final Button submit;

        LoginForm() {
            View usernameClearInput = findViewByID(R.id.username_clear_input);
            View passwordClearInput = findViewByID(R.id.password_clear_input);
            InputEditCloseBinder.bind(username, usernameClearInput);
            InputEditCloseBinder.bind(password, passwordClearInput);
            submit = findViewByID(R.id.login);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
            username.addTextChangedListener(formSubmitTextWatcher);
            password.addTextChangedListener(formSubmitTextWatcher);
        }

        private void updateAllStatus() {
            updateSubmitStatus();
        }

        /**
         * For example, username "a" with an empty password disables submit, and once both are
         * non-empty it is enabled.
         */
        private void updateSubmitStatus() {
            String username = this.username.getText().toString();
            if (Objects.isEmpty(username)) {
                submit.setEnabled(false);
            } else {
                String password = this.password.getText().toString();
                if (Objects.isEmpty(password)) {
                    submit.setEnabled(false);
                } else {
                    submit.setEnabled(true);
                }
            }
        }

        private void submit() {
            if (validate()) {
                // Each submit builds and stores a fresh loader, and storing it makes any earlier
                // loader report itself unavailable.
                loginLoader = new LoginLoader(this);
                loginLoader.load();
            }
        }

        /**
         * Repeats the emptiness checks of updateSubmitStatus but also shows a toast naming the
         * missing field. The username is checked first, so with both fields empty only the
         * username message appears.
         */
        private boolean validate() {
            boolean result = false;
            String username = this.username.getText().toString();
            if (Objects.isEmpty(username)) {
                ToastUtil.show("需要用户名");
            } else {
                String password = this.password.getText().toString();
                if (Objects.isEmpty(password)) {
                    ToastUtil.show("需要密码");
                } else {
                    result = true;
                }
            }
            return result;
        }

        /**
         * Handles one password-login request and passes a successful result on to profile
         * validation.
         */
        private class LoginLoader extends SimpleResponseListener<LoginResult> implements Available {
            private static final String TAG = "LoginLoader";
            /**
             * One-shot guard: load rejects a second call on the same instance through
             * Objects.requireTrue, so each attempt needs a new loader, as submit creates.
             */
            private boolean executed;
            private final LoginForm loginForm;

            public LoginLoader(LoginForm loginForm) {
                super(true, false, true);
                this.loginForm = loginForm;
            }

            @Override
            public boolean isAvailable() {
                // False once a newer LoginLoader has replaced this one in the form, or once the
                // activity itself is unavailable. It is passed to execute alongside the listener.
                return loginForm.loginLoader == this && LoginActivity.this.isAvailable();
            }

            public void load() {
                Objects.requireTrue(!executed, "RegisterLoader already executed");
                executed = true;
                // Stays disabled until onShowEnd fails, or until UserInfoLoader's response arrives
                // after a success.
                loginForm.submit.setEnabled(false);
                LoginApi api = new LoginApi();
                api.setUsername(loginForm.username.getText().toString());
                api.setPassword(loginForm.password.getText().toString());
                api.execute(this, this);
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response,
                    SimpleResponse<LoginResult> entity) {
                AxxLog.d("LoginLoader onShowStart " + entity);
                ToastUtil.show("正在登录");
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response,
                    SimpleResponse<LoginResult> entity, Exception e) {
                AxxLog.d("LoginLoader onShowEnd " + entity);
                // On success the user id, name and token go on to profile validation, and the
                // button is not re-enabled here.
                if (entity != null && entity.isOk()) {
                    AxxLog.d("LoginLoader onShowEnd 登录成功");
                    LoginResult result = entity.getData();
                    validUserInfo(result.userId, result.username, result.TOKEN);
                } else {
                    loginForm.submit.setEnabled(true);
                    String msg = "登录失败";
                    // The server's status description replaces the default failure text only when
                    // it is non-empty. A null entity keeps the default text.
                    if (entity != null) {
                        if (!Objects.isEmpty(entity.getStatusDesc())) {
                            msg = entity.getStatusDesc();
                        }
                    }
                    AxxLog.d("LoginLoader onShowEnd " + "登录失败 " + msg);
                    ToastUtil.show(msg);
                }
            }
        }
    }

    /**
     * Current profile-validation step and session-sync task, each compared by identity in its own
     * isAvailable.
     */
    private UserInfoLoader userInfoLoader;
    private UserSessionSyncManager.SyncUserSessionTask mSyncUserSessionTask;

    /**
     * Reached from password login, from third-party login, and from a completed profile screen.
     * Replacing the field makes any pending earlier profile request stale.
     */
    private void validUserInfo(int userId, String username, String token) {
        userInfoLoader = new UserInfoLoader(this);
        userInfoLoader.load(userId, username, token);
    }

    /**
     * Keeps userId, username and token so the failure branches can hand them to the
     * profile-completion screen.
     */
    private class UserInfoLoader extends SimpleResponseListener<User> implements Available {
        private static final String TAG = "UserInfoLoader";
        private final LoginActivity loginActivity;
        private int userId;
        private String username;
        private String token;

        public UserInfoLoader(LoginActivity loginActivity) {
            super(false, false, true);
            this.loginActivity = loginActivity;
        }

        @Override
        public boolean isAvailable() {
            return loginActivity.userInfoLoader == this && loginActivity.isAvailable();
        }

        public void load(int userId, String username, String token) {
            this.userId = userId;
            this.username = username;
            this.token = token;
            UserInfoApi api = new UserInfoApi();
            api.setUserId(userId);
            // The user id is sent both through setUserId and as an explicit "uid" parameter.
            api.putParam("uid", userId);
            api.execute(this, this);
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity,
                Exception e) {
            // Re-enables submit for every outcome, including success, before the branch is chosen.
            loginForm.submit.setEnabled(true);
            // Branches are checked in order. A successful response with a positive user id wins.
            // Otherwise status 2204 opens profile completion, 2303 shows the blocking dialog, and
            // anything else, including a null entity, shows the generic failure toast. A
            // successful response with id 0 falls through to the status checks.
            if (entity != null && entity.isOk() && entity.getData().id > 0) {
                onUserInfoValidSuccess(entity.getData());
            } else if (entity != null && entity.getStatusCode() == 2204) {
                onUserInfoValidFail(userId, username, token);
            } else if (entity != null && entity.getStatusCode() == 2303) {
                onUserInBlackList(userId, username, token);
            }else {
                ToastUtil.show("登录失败");
            }
        }
    }

    private void onUserInfoValidSuccess(User user) {
        AxxLog.d("LoginActivity" + "user info valid success, userId:" + user.id);
        syncUserSession(user);
    }

    /**
     * The anonymous task is stored in mSyncUserSessionTask, and its isAvailable also requires that
     * it is still that field's value.
     */
    private void syncUserSession(final User user) {
        AxxLog.d("LoginActivity" + " sync user session, userId:" + user.id);
        mSyncUserSessionTask = new UserSessionSyncManager.SyncUserSessionTask(this) {
            @Override
            public boolean isAvailable() {
                return mSyncUserSessionTask == this && super.isAvailable();
            }

            @Override
            protected void onSyncUserSessionEnd(boolean success, String session) {
                if (success) {
                    // The same session string is passed for both session arguments, and then
                    // finishLogin leaves the screen. A failed sync only shows a toast, and the
                    // user stays here with submit already enabled.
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
     * The "_user_id", "_username" and "_token" keys match what onActivityResult reads back. If the
     * profile screen returns them with RESULT_OK, validation restarts with those values.
     */
    protected void onUserInfoValidFail(int userId, String username, String token) {
        AxxLog.d("LoginActivity" + "user info valid fail, userId:" + userId);
        Intent intent = new Intent(this, PerfectUserInfoActivity.class);
        intent.putExtra("_user_id", userId);
        intent.putExtra("_username", username);
        intent.putExtra("_token", token);
        startActivityForResult(intent, REQUEST_CODE_PERFECT_USER_INFO);
    }

    protected void onUserInBlackList(int userId, String username, String token) {
        // Cannot be dismissed by back or outside touch. Its single button only closes it, leaving
        // the user on this screen.
        new AlertDialog.Builder(this).setMessage("您已被加入黑名单，请联系站酷").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    protected void finishLogin() {
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP removes activities above an existing SplashActivity in the task, and
        // directToMain is passed to it. finish follows so back does not return to the login
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("directToMain", true);
        startActivity(intent);
        finish();
    }

    protected void forget() {
        Intent intent = new Intent(this, ResetPasswordStep1.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AxxLog.d("LoginActivity" + " onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        // ThirdLogin consumes its own request codes first. Only when it declines is the
        // profile-completion code checked, and other codes go to super. A non-OK result from
        // profile completion is dropped without calling super.
        if (!thirdLogin.onActivityResult(requestCode, resultCode, data)) {
            if (requestCode == REQUEST_CODE_PERFECT_USER_INFO) {
                if (resultCode == RESULT_OK) {
                    // A missing user id arrives as 0.
                    int userId = data.getIntExtra("_user_id", 0);
                    String username = data.getStringExtra("_username");
                    String token = data.getStringExtra("_token");
                    validUserInfo(userId, username, token);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Each of the three buttons opens ThirdLoginActivity with an integer "platform" extra and its
     * own request code. Results come back through this class's onActivityResult into
     * onThirdLoginBack.
     */
    private class ThirdLogin {
        private static final String TAG = "ThirdLogin";

        private static final int REQUEST_CODE_QQ = 10;
        private static final int REQUEST_CODE_WEIXIN = 11;
        private static final int REQUEST_CODE_SINA_WEIBO = 12;

        /**
         * Looked up as the object is constructed, inside the third_login container, so the layout
         * must already be set.
         */
        private final View view = findViewByID(R.id.third_login);
        private final View weixinLogin = AxxActivity.findViewByID(view, R.id.weixin_login);
        private final View qqLogin = AxxActivity.findViewByID(view, R.id.qq_login);
        private final View sinaWeiboLogin = AxxActivity.findViewByID(view, R.id.sina_weibo_login);

        public ThirdLogin() {
            weixinLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginWithWeixin();
                }
            });
            qqLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginWithQQ();
                }
            });
            sinaWeiboLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginWithSinaWeibo();
                }
            });
        }

        private void loginWithWeixin() {
            AxxLog.d(TAG + " loginWithWeixin");
            Intent intent = new Intent(LoginActivity.this, ThirdLoginActivity.class);
            intent.putExtra("platform", 6);
            startActivityForResult(intent, REQUEST_CODE_WEIXIN);
        }

        private void loginWithQQ() {
            AxxLog.d(TAG + " loginWithQQ");
            Intent intent = new Intent(LoginActivity.this, ThirdLoginActivity.class);
            intent.putExtra("platform", 3);
            startActivityForResult(intent, REQUEST_CODE_QQ);
        }

        private void loginWithSinaWeibo() {
            AxxLog.d(TAG + " loginWithSinaWeibo");
            Intent intent = new Intent(LoginActivity.this, ThirdLoginActivity.class);
            intent.putExtra("platform", 2);
            startActivityForResult(intent, REQUEST_CODE_SINA_WEIBO);
        }

        /**
         * Returns true for any of the three codes whatever the resultCode, so a cancelled result
         * still reaches onThirdLoginBack, which checks the data for null.
         */
        private boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            boolean handled = true;
            if (requestCode == REQUEST_CODE_QQ) {
                AxxLog.d(TAG + " REQUEST_CODE_QQ resultCode:" + resultCode);
                onThirdLoginBack(data);
            } else if (requestCode == REQUEST_CODE_WEIXIN) {
                AxxLog.d(TAG + " REQUEST_CODE_WEIXIN resultCode:" + resultCode);
                onThirdLoginBack(data);
            } else if (requestCode == REQUEST_CODE_SINA_WEIBO) {
                AxxLog.d(TAG + " REQUEST_CODE_SINA_WEIBO resultCode:" + resultCode);
                onThirdLoginBack(data);
            } else {
                handled = false;
            }
            return handled;
        }
    }

    /**
     * Any error message is shown on its own, and a login request may still follow it. The request
     * starts only when platform is not -1 and both the open id and expires are non-empty. For
     * example, platform 3 with an open id but an empty expires sends nothing and shows only the
     * error text, if there is one.
     */
    private void onThirdLoginBack(Intent data) {
        if (data != null) {
            int platform = data.getIntExtra("platform", -1);
            String openId = data.getStringExtra("open_id");
            String expires = data.getStringExtra("expires");
            String errorMsg = data.getStringExtra("error_msg");
            AxxLog.d(TAG + " onThirdLoginBack" + " platform:" + platform + ", openId:" + openId + ", expires:"
                    + expires + ", errorMsg:" + errorMsg);
            if (!Objects.isEmpty(errorMsg)) {
                ToastUtil.show(errorMsg);
            }
            if (platform != -1) {
                if (!Objects.isEmpty(openId) && !Objects.isEmpty(expires)) {
                    thirdLoginLoader = new ThirdLoginLoader(this);
                    thirdLoginLoader.load(platform, openId, expires);
                }
            }
        }
    }

    /**
     * Current third-party request, checked by identity in ThirdLoginLoader.isAvailable.
     */
    private ThirdLoginLoader thirdLoginLoader;

    /**
     * Stores openId and platform in load because the response alone does not carry them to
     * onThirdLoginSuccess.
     */
    private class ThirdLoginLoader extends SimpleResponseListener<ThirdLoginResult> implements Available {
        private static final String TAG = "ThirdLoginLoader";
        private final LoginActivity loginActivity;
        private String openId;
        private int platform;

        public ThirdLoginLoader(LoginActivity loginActivity) {
            super(false, false, true);
            this.loginActivity = loginActivity;
        }

        @Override
        public boolean isAvailable() {
            return loginActivity.thirdLoginLoader == this && loginActivity.isAvailable();
        }

        public void load(int platform, String openId, String expires) {
            this.openId = openId;
            this.platform = platform;
            ThirdLoginApi api = new ThirdLoginApi();
            api.setPlatform(platform);
            api.setOpenId(openId);
            api.setExpires(expires);
            api.execute(this, this);
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<ThirdLoginResult> entity,
                Exception e) {
            // Unlike LoginLoader, submit is neither disabled nor re-enabled here.
            if (entity != null && entity.isOk()) {
                AxxLog.d(TAG + " onShowEnd 登录成功");
                onThirdLoginSuccess(openId, platform, entity.getData());
            } else {
                String msg = "登录失败";
                // Unlike password login, the failure text comes from the response data's msg field
                // rather than the status description.
                if (entity != null && entity.getData() != null && !Objects.isEmpty(entity.getData().msg)) {
                    msg = entity.getData().msg;
                }
                AxxLog.d(TAG + " onShowEnd 登录失败 " + msg);
                ToastUtil.show(msg);
            }
        }
    }

    private void onThirdLoginSuccess(String openId, int platform, ThirdLoginResult result) {
        AxxLog.d(TAG + " onThirdLoginSuccess"
                + " infoAll:" + result.infoAll
                + ", verified" + result.verified
                + ", userId:" + result.userId
                + ", openId:" + openId
                + ", platform:" + platform
        );
        
        // A positive user id with third not equal to "1" goes to profile validation with the
        // server-issued name and token. A null third counts as not "1". For example, userId 42
        // with third "0" validates, userId 42 with third "1" registers with id 42, and userId 0
        // always registers.
        if(result.userId > 0 && !"1".equals(result.third)){
    		LoginActivity.this.validUserInfo(result.userId, result.username, result.TOKEN);
    	}else{
    		LoginActivity.this.directToRegisterWithThird(result.userId, openId, platform);
    	}
    }

    protected void directToRegisterWithThird(int userId, String openId, int platform) {
        // These extras use keys without the leading underscore, unlike the profile-completion
        // keys. The screen is started without a request code, so its result never returns here.
        Intent intent = new Intent(LoginActivity.this, RegisterWithThirdActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("platform", platform);
        intent.putExtra("open_id", openId);
        startActivity(intent);
    }
}
