/*
 * Completes sign-up for a user who arrives from a third-party platform login. The activity reads a
 * user id, a platform code and an open id, and the inner form collects phone, username, password
 * and SMS code before sending them with RegisterApi. Text watchers keep the submit and send-code
 * buttons enabled only while their inputs pass the checks. A countdown handler locks the phone
 * field and the send-code button for one minute after each code request. A positive user id
 * switches the screen to completing an existing profile, and success opens LoginActivity for
 * auto-login, while the bind option hands the open id to LoginAndBindActivity instead.
 */
package com.milera.community.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.AndroidUtil;
import com.milera.androidxx.util.RegexUtil;
import com.milera.community.util.ToastUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.SwipeBackBaseActivity;
import com.milera.base.lang.Objects;
import com.milera.base.lang.WeakHandler;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;
import com.milera.community.api.RegisterApi;
import com.milera.community.api.SendSmscodeApi;
import com.milera.community.api.entity.RegisterResult;
import com.milera.community.api.entity.SimpleResult;
import com.milera.thirdplatform.Platforms;

public class RegisterWithThirdActivity extends SwipeBackBaseActivity {
    /**
     * These keys name both the launch intent extras and the saved-state entries, so onCreate reads
     * the same three values from either source.
     */
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_PLATFORM = "platform";
    public static final String EXTRA_OPEN_ID = "open_id";

    protected ZcoolBar zcoolBar;
    private RegisterForm registerForm;
    private View bindZcoolIdDivider;
    private View bindZcoolId;

    /**
     * Zero, the default when the value is absent, means no existing account; any positive value
     * turns on the profile-completion variant in update(), ZcoolBar.update() and
     * RegisterLoader.load().
     */
    private int userId;
    private int platform;
    private String openId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_with_third_activity);
        zcoolBar = new ZcoolBar(this);
        registerForm = new RegisterForm();

        bindZcoolIdDivider = findViewByID(R.id.bind_zcool_id_divider);
        bindZcoolId = findViewByID(R.id.bind_zcool_id);
        bindZcoolId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindZcoolId();
            }
        });

        // On a restore the three values come back from onSaveInstanceState; the phone prefill and
        // the first button-state pass run only on a fresh launch.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getInt(EXTRA_USER_ID, 0);
            // When the key is missing, the default -1 is what reaches the platform check.
            platform = savedInstanceState.getInt(EXTRA_PLATFORM, -1);
            Platforms.requireSupport(platform);
            openId = savedInstanceState.getString(EXTRA_OPEN_ID);
            Objects.requireNotEmpty(openId);
        } else {
            // Prefills the phone field with the device number when one is available; setText fires
            // both phone watchers, and updateAllStatus then sets both buttons for whatever the
            // field now holds, including the empty case.
            String phoneNumber = AndroidUtil.getPhoneNumber();
            if (!Objects.isEmpty(phoneNumber)) {
                registerForm.phone.setText(phoneNumber);
            }
            registerForm.updateAllStatus();

            userId = getIntent().getIntExtra(EXTRA_USER_ID, 0);
            platform = getIntent().getIntExtra(EXTRA_PLATFORM, -1);
            Platforms.requireSupport(platform);
            openId = getIntent().getStringExtra(EXTRA_OPEN_ID);
            Objects.requireNotEmpty(openId);
        }

        // Runs after userId is known on both paths, because the title and the bind-option
        // visibility depend on it.
        update();
    }

    private void update() {
        zcoolBar.update();

        // Only a positive id hides the bind row and its divider; otherwise their visibility is
        // left untouched.
        if (userId > 0) {
            bindZcoolIdDivider.setVisibility(View.GONE);
            bindZcoolId.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists exactly the values that the restore branch of onCreate reads back, under the
        // same keys.
        outState.putInt(EXTRA_USER_ID, userId);
        outState.putInt(EXTRA_PLATFORM, platform);
        outState.putString(EXTRA_OPEN_ID, openId);
    }

    /**
     * Called from RegisterLoader.onShowEnd with the username and password captured when the
     * request was sent, and hands them to LoginActivity with an auto-login flag; finish() closes
     * this screen, and CLEAR_TOP clears any activities above an existing LoginActivity instance in
     * the task.
     */
    protected void onRegisterSuccess(String username, String password) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        intent.putExtra("autoLogin", true);
        startActivity(intent);
        finish();
    }

    /**
     * Holds the four inputs and wires them up: the phone field drives both the send-code button
     * and submit, the other three drive only submit, and the code field can also submit from the
     * Enter key or an editor action.
     */
    private class RegisterForm {
        private final EditText phone;
        private final EditText username;
        private final EditText password;
        private final EditText smscode;

        private final SmscodeHandler smscodeHandler;
        private final Button submit;

        RegisterForm() {
            phone = (EditText) findViewByID(R.id.phone);
            username = (EditText) findViewByID(R.id.username);
            password = (EditText) findViewByID(R.id.password);
            smscode = (EditText) findViewByID(R.id.smscode);

            // Created before the watchers are attached, because the phone watcher calls
            // smscodeHandler.update() on the first text change.
            smscodeHandler = new SmscodeHandler();

            submit = (Button) findViewByID(R.id.submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });

            phone.addTextChangedListener(smscodeBtnTextWatcher);
            phone.addTextChangedListener(formSubmitTextWatcher);
            username.addTextChangedListener(formSubmitTextWatcher);
            password.addTextChangedListener(formSubmitTextWatcher);
            smscode.addTextChangedListener(formSubmitTextWatcher);
            // Submits only on the key-up of Enter and consumes it; the key-down and every other
            // key return false, so normal handling goes on.
            smscode.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event != null) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                submit();
                                return true;
                            }
                        }
                    }

                    return false;
                }
            });
            // With a key event, the action is consumed on both down and up but submits only on up,
            // so one press sends once; a null event returns false, leaving the action unhandled.
            smscode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (event != null) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            submit();
                        }
                    } else {
                        return false;
                    }

                    return true;
                }
            });
        }

        /**
         * The most recent register request; RegisterLoader.isAvailable compares itself against it,
         * so a loader replaced by a newer submit reports itself unavailable.
         */
        private RegisterLoader registerLoader;

        /**
         * Single-use listener for one register request: it snapshots the submitted username and
         * password, disables submit while waiting, and on the result either proceeds to login or
         * shows the server's message.
         */
        private class RegisterLoader extends SimpleResponseListener<RegisterResult> implements Available {
            private static final String TAG = "RegisterLoader";

            private final RegisterForm registerForm;
            private boolean executed;
            private String username;
            private String password;

            public RegisterLoader(RegisterForm registerForm) {
                super(true, false, true);
                this.registerForm = registerForm;
            }

            @Override
            public boolean isAvailable() {
                // True only while this is still the form's current loader and the activity itself
                // reports available.
                return (registerForm.registerLoader == this) && RegisterWithThirdActivity.this.isAvailable();
            }

            public void load() {
                // The executed flag makes each instance single-use; submit() builds a new loader
                // for every attempt.
                Objects.requireTrue(!executed, "RegisterLoader already executed");
                executed = true;

                registerForm.submit.setEnabled(false);
                RegisterApi api = new RegisterApi();
                // A positive user id adds the id and the third flag "1" to the request; the open
                // id is sent in both cases.
                if (userId > 0) {
                    api.setUserId(userId);
                    api.setThird("1");
                }
                api.setThirdId(openId);
                api.setPhoneNumber(registerForm.phone.getText().toString());
                // Username and password are kept in fields so that onShowEnd passes on the values
                // that were sent, even if the user edits the inputs while waiting.
                username = registerForm.username.getText().toString();
                api.setUsername(username);
                password = registerForm.password.getText().toString();
                api.setPassword(password);
                api.setSmscode(registerForm.smscode.getText().toString());
                // Passes this loader in both argument positions of execute.
                api.execute(this, this);
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<RegisterResult> entity) {
                AxxLog.d(TAG + " onShowStart " + entity);
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<RegisterResult> entity, Exception e) {
                AxxLog.d(TAG + " onShowEnd " + entity);
                // Submit is re-enabled on every outcome; on success the activity then leaves for
                // login.
                registerForm.submit.setEnabled(true);
                if (entity != null && entity.isOk()) {
                    AxxLog.d(TAG + " onShowEnd 注册信息成功");
                    onRegisterSuccess(username, password);
                } else {
                    String msg = "注册信息失败";
                    // Uses the server's message when the response, its data and its msg are all
                    // present and non-empty; otherwise the fixed fallback text is shown.
                    if (entity != null && entity.getData() != null && !Objects.isEmpty(entity.getData().msg)) {
                        msg = entity.getData().msg;
                    }
                    AxxLog.d(TAG + " onShowEnd 注册信息失败 " + msg);
                    ToastUtil.show(msg);
                }
            }

        }

        /**
         * Phone edits re-evaluate the send-code button; formSubmitTextWatcher below does the same
         * for submit on all four fields.
         */
        private TextWatcher smscodeBtnTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                smscodeHandler.update();
            }
        };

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
            smscodeHandler.update();
            updateSubmitStatus();
        }

        /**
         * Enables submit only when the phone matches RegexUtil.isPhoneNumber and username,
         * password and code are all non-empty, checking in that order and stopping at the first
         * failure.
         */
        private void updateSubmitStatus() {
            String phone = this.phone.getText().toString();
            if (!RegexUtil.isPhoneNumber(phone)) {
                submit.setEnabled(false);
                return;
            }
            String username = this.username.getText().toString();
            if (Objects.isEmpty(username)) {
                submit.setEnabled(false);
                return;
            }
            String password = this.password.getText().toString();
            if (Objects.isEmpty(password)) {
                submit.setEnabled(false);
                return;
            }
            String smscode = this.smscode.getText().toString();
            if (Objects.isEmpty(smscode)) {
                submit.setEnabled(false);
                return;
            }

            submit.setEnabled(true);
        }

        /**
         * validate() repeats the checks with a toast for each failure, because the Enter key and
         * the editor action call submit() even while the button is disabled.
         */
        private void submit() {
            if (validate()) {
                registerLoader = new RegisterLoader(this);
                registerLoader.load();
            }
        }

        /**
         * Returns at the first failing field, in phone, username, password, code order, so only
         * one toast shows; an empty phone gets its own message before the format check runs.
         */
        private boolean validate() {
            String phone = this.phone.getText().toString();
            if (Objects.isEmpty(phone)) {
                ToastUtil.show("需要手机号");
                return false;
            } else if (!RegexUtil.isPhoneNumber(phone)) {
                ToastUtil.show("手机号码无效");
                return false;
            }

            String username = this.username.getText().toString();
            if (Objects.isEmpty(username)) {
                ToastUtil.show("需要用户名");
                return false;
            }

            String password = this.password.getText().toString();
            if (Objects.isEmpty(password)) {
                ToastUtil.show("需要密码");
                return false;
            }

            String smscode = this.smscode.getText().toString();
            if (Objects.isEmpty(smscode)) {
                ToastUtil.show("需要手机验证码");
                return false;
            }

            return true;
        }

        /**
         * Fires the SMS code request for one phone number and only logs the result; the countdown
         * runs whatever the outcome.
         */
        private class SendSmscodeLoader extends SimpleResponseListener<SimpleResult> implements Available {
            private static final String TAG = "SendSmscodeLoader";

            private final SmscodeHandler smscodeHandler;
            private boolean executed;

            public SendSmscodeLoader(SmscodeHandler smscodeHandler) {
                super(false, false, true);
                this.smscodeHandler = smscodeHandler;
            }

            @Override
            public boolean isAvailable() {
                // Available only while it is still the handler's current loader and the handler is
                // counting down, so a response that arrives after the countdown ends finds it
                // unavailable.
                return (smscodeHandler.sendSmscodeLoader == this) && smscodeHandler.isAvailable();
            }

            public void load(String phone) {
                Objects.requireTrue(!executed, "SendSmscodeLoader already executed");
                executed = true;

                SendSmscodeApi api = new SendSmscodeApi();
                api.setPhoneNumber(phone);
                api.execute(this, this);
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<SimpleResult> entity, Exception e) {
                AxxLog.d(TAG + " onShowEnd " + entity);
            }
        }

        /**
         * Owns the send-code button and its one-minute countdown: startCountDown locks the button
         * and phone field and sends the request, run() refreshes the label every 500 ms on the UI
         * handler, and finishCountDown unlocks them when the time is up.
         */
        private class SmscodeHandler implements Runnable, Available {
            private final Handler handlerUi = WeakHandler.create(true, this, null);
            private final Button sendSmscode;
            private static final long MAX_COUNT_DOWN = 1 * 60 * 1000;
            /**
             * inCountDown is the state that isAvailable, run() and update() all read;
             * countDownStartTime is the wall-clock start and is reset to 0 when the countdown
             * ends.
             */
            private boolean inCountDown;
            private long countDownStartTime;
            private SendSmscodeLoader sendSmscodeLoader;

            public SmscodeHandler() {
                sendSmscode = (Button) findViewByID(R.id.send_smscode);
                sendSmscode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCountDown();
                    }
                });
            }

            @Override
            public boolean isAvailable() {
                return inCountDown && RegisterWithThirdActivity.this.isAvailable();
            }

            private void startCountDown() {
                // A repeated start is only logged; the state is reset and a fresh request is sent
                // anyway.
                if (inCountDown) {
                    AxxLog.e("current is already in count down, start status error");
                }
                inCountDown = true;
                countDownStartTime = System.currentTimeMillis();
                sendSmscode.setEnabled(false);
                sendSmscode.setText(getCurrentCountDownText());
                // The phone field is locked during the countdown, so the number the code went to
                // stays in the field for registration.
                RegisterForm.this.phone.setEnabled(false);
                // A zero delay makes the first tick come through the handler right away instead of
                // running inline.
                handlerUi.postDelayed(this, 0);

                String phone = RegisterForm.this.phone.getText().toString();
                sendSmscodeLoader = new SendSmscodeLoader(this);
                sendSmscodeLoader.load(phone);
            }

            /**
             * Example: a countdown started at 10 000 ms and read at 40 200 ms gives 60 000 − 30
             * 200 = 29 800 ms left.
             */
            private long getRemainCountDownTime() {
                long duration = System.currentTimeMillis() - countDownStartTime;
                long remainTime = MAX_COUNT_DOWN - duration;
                return remainTime;
            }

            private String getCurrentCountDownText() {
                long remainTime = getRemainCountDownTime();
                if (remainTime <= 0) {
                    return "获取验证码";
                } else {
                    // Integer division truncates, so 29 800 ms shows as 29 seconds, and the final
                    // part-second shows 0 before the label resets.
                    long remainTimeS = remainTime / 1000;
                    return remainTimeS + "秒";
                }
            }

            private void finishCountDown() {
                if (!inCountDown) {
                    AxxLog.e("current is not in count down, finish status error");
                }
                // With the start time at 0 the remaining time is hugely negative, so
                // getCurrentCountDownText returns the idle label.
                countDownStartTime = 0;
                inCountDown = false;
                sendSmscode.setText(getCurrentCountDownText());
                RegisterForm.this.phone.setEnabled(true);

                // update() re-enables the send button only if the phone field still holds a valid
                // number.
                update();
            }

            @Override
            public void run() {
                AxxLog.d("SmscodeHandler run inCountDown:" + inCountDown);
                // Once inCountDown is false, a queued tick does nothing and does not repost, which
                // ends the loop.
                if (inCountDown) {
                    long remainTime = getRemainCountDownTime();
                    if (remainTime <= 0) {
                        finishCountDown();
                    } else {
                        sendSmscode.setText(getCurrentCountDownText());
                        // Half-second ticks keep the whole-second label within about half a second
                        // of the true remaining time.
                        handlerUi.postDelayed(this, 500);
                    }
                }
            }

            /**
             * Called from the phone watcher and after a countdown: an invalid number always
             * disables the button, and a valid one enables it only when no countdown is running.
             */
            public void update() {
                String phone = RegisterForm.this.phone.getText().toString();
                if (!RegexUtil.isPhoneNumber(phone)) {
                    if (inCountDown) {
                        AxxLog.e("phone [" + phone + "] not available, but in count down status.");
                    }
                    sendSmscode.setEnabled(false);
                } else {
                    if (!inCountDown) {
                        sendSmscode.setEnabled(true);
                    }
                }
            }
        }
    }

    private void bindZcoolId() {
        bindZcoolUser(openId, platform);
    }

    /**
     * Opens LoginAndBindActivity with the open id and platform under the same key strings as
     * EXTRA_OPEN_ID and EXTRA_PLATFORM; this screen stays open underneath.
     */
    protected void bindZcoolUser(String openId, int platform) {
        Intent intent = new Intent(this, LoginAndBindActivity.class);
        intent.putExtra("open_id", openId);
        intent.putExtra("platform", platform);
        startActivity(intent);
    }

    private class ZcoolBar extends ZcoolBarBackTitle {
        public ZcoolBar(BaseActivity activity) {
            super(activity);
            setTitle(R.string.register_with_third_activity_bar_title);
        }

        /**
         * Replaces the title only for a positive user id; otherwise the title set in the
         * constructor stays.
         */
        private void update() {
            if (userId > 0) {
                getTitle().setText("完善个人信息");
            }
        }
    }
}
