/*
 * Runs phone-number sign-up: a form collects phone, username, password and SMS code plus a terms
 * checkbox, and keeps the submit and send-code buttons enabled only while their inputs pass
 * checks. Text watchers and the checkbox listener re-run those checks on every change. Tapping
 * send-code starts a 60-second countdown, driven by a handler re-posting itself, and fires a code
 * request for the current phone. Submitting validates again, sends one register request per
 * attempt, and on success opens the login screen with the entered credentials and finishes this
 * screen.
 */
package com.milera.community.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

/**
 * Screen hosting the sign-up form; the form object is built after the layout is set because its
 * constructor looks up views.
 */
public class RegisterActivity extends SwipeBackBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        zcoolBar = new ZcoolBar(this);
        registerForm = new RegisterForm();
        // Prefilling and the first status pass run only on a fresh start, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            String phoneNumber = AndroidUtil.getPhoneNumber();
            if (!Objects.isEmpty(phoneNumber)) {
                // setText fires the phone watchers, so the send-code and submit buttons are
                // refreshed here too.
                registerForm.phone.setText(phoneNumber);
            }

            // Still needed when no number was found, since the watchers never fired and both
            // buttons would keep their layout defaults.
            registerForm.updateAllStatus();
        }
    }

    /**
     * Top bar with back navigation and the sign-up title.
     */
    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
            setTitle(R.string.register_activity_bar_title);
        }
    }

    protected ZcoolBar zcoolBar;

    /**
     * Owns the form views, their listeners, the submit flow and the SMS-code countdown.
     */
    private class RegisterForm {

        /**
         * Most recent register request; older loaders stop counting as available once this is
         * replaced.
         */
        private RegisterLoader registerLoader;
        private TextWatcher smscodeBtnTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // A phone change can make the number valid or invalid, which decides whether send-code
            // is enabled.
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

        private final EditText phone;
        private final EditText username;
        private final EditText password;
        private final EditText smscode;
        private final SmscodeHandler smscodeHandler;
        private final CheckBox copyright;
        private final TextView copyrightText;
        private final Button submit;

        RegisterForm() {
            phone = findViewByID(R.id.phone);
            username = findViewByID(R.id.username);
            password = findViewByID(R.id.password);
            smscode = findViewByID(R.id.smscode);
            // Must be assigned before the watchers below are attached, because the phone watcher
            // calls into it.
            smscodeHandler = new SmscodeHandler();
            copyright = findViewByID(R.id.copyright);
            copyrightText = findViewByID(R.id.copyright_text);
            submit = findViewByID(R.id.submit);

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });

            // The phone field gets both watchers; the other fields only affect submit.
            phone.addTextChangedListener(smscodeBtnTextWatcher);
            phone.addTextChangedListener(formSubmitTextWatcher);
            username.addTextChangedListener(formSubmitTextWatcher);
            password.addTextChangedListener(formSubmitTextWatcher);
            smscode.addTextChangedListener(formSubmitTextWatcher);
            copyright.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateSubmitStatus();
                }
            });
            smscode.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Submits on release of the Enter key and consumes only that event, so other
                    // keys reach the field as usual.
                    boolean canceled = (keyCode == KeyEvent.KEYCODE_ENTER
                            && event != null
                            && event.getAction() == KeyEvent.ACTION_UP);
                    if (canceled) {
                        submit();
                    }
                    return canceled;
                }
            });
            smscode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Any editor action that carries a KeyEvent is consumed, but only its up
                    // action submits; actions with no event are left unhandled.
                    boolean canceled = (event != null);
                    if (canceled) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            submit();
                        }
                    }
                    return canceled;
                }
            });

            setCopyrightLink();
        }

        private void updateAllStatus() {
            smscodeHandler.update();
            updateSubmitStatus();
        }

        private void setCopyrightLink() {
            String linkText = getString(R.string.register_activity_copyright);
            copyrightText.setText(Html.fromHtml(linkText));
            copyrightText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * Enables submit only when every check passes, stopping at the first failure: a valid
         * phone, non-empty username, password and code, and a checked terms box. Whitespace-only
         * text still counts as non-empty here if Objects.isEmpty only tests length.
         */
        private void updateSubmitStatus() {
            String phone = this.phone.getText().toString();
            if (!RegexUtil.isPhoneNumber(phone)) {
                this.submit.setEnabled(false);
                return;
            }

            String username = this.username.getText().toString();
            if (Objects.isEmpty(username)) {
                this.submit.setEnabled(false);
                return;
            }

            String password = this.password.getText().toString();
            if (Objects.isEmpty(password)) {
                this.submit.setEnabled(false);
                return;
            }

            String smscode = this.smscode.getText().toString();
            if (Objects.isEmpty(smscode)) {
                this.submit.setEnabled(false);
                return;
            }

            boolean copyrightChecked = this.copyright.isChecked();
            if (!copyrightChecked) {
                this.submit.setEnabled(false);
                return;
            }

            this.submit.setEnabled(true);
        }

        /**
         * Each submit builds a fresh loader, which makes any earlier one stale through
         * isAvailable.
         */
        private void submit() {
            if (validate()) {
                registerLoader = new RegisterLoader(this);
                registerLoader.load();
            }
        }

        /**
         * Repeats the submit checks, showing a toast for the first failure, and reports an empty
         * phone separately from a badly formed one.
         */
        private boolean validate() {

            String phone = this.phone.getText().toString();
            if (Objects.isEmpty(phone)) {
                ToastUtil.show("需要手机号");
                return false;
            }

            if (!RegexUtil.isPhoneNumber(phone)) {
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

            boolean copyrightChecked = this.copyright.isChecked();
            if (!copyrightChecked) {
                ToastUtil.show("需要接受条款");
                return false;
            }

            return true;
        }

        // 注册请求
        private class RegisterLoader extends SimpleResponseListener<RegisterResult> implements Available {

            /**
             * Sends one register request and, on success, hands the captured credentials to
             * onRegisterSuccess.
             */
            private static final String TAG = "RegisterLoader";

            public RegisterLoader(RegisterForm registerForm) {
                super(true, false, true);
                this.registerForm = registerForm;
            }

            @Override
            public boolean isAvailable() {
                // True only while this is the form's current loader and the activity itself is
                // available.
                return registerForm.registerLoader == this && RegisterActivity.this.isAvailable();
            }

            public void load() {
                // Each loader is single-use; calling load twice throws instead of sending a second
                // request.
                Objects.requireTrue(!executed, "RegisterLoader already executed");
                executed = true;
                // Blocks double submission until onShowEnd re-enables the button.
                registerForm.submit.setEnabled(false);

                RegisterApi api = new RegisterApi();
                api.setPhoneNumber(registerForm.phone.getText().toString());
                // Username and password are kept on the loader so success uses the values that
                // were sent, even if the fields are edited while the request runs.
                username = registerForm.username.getText().toString();
                api.setUsername(username);
                password = registerForm.password.getText().toString();
                api.setPassword(password);
                api.setSmscode(registerForm.smscode.getText().toString());
                // This loader is passed for both arguments, so its isAvailable decides whether the
                // result still applies.
                api.execute(this, this);
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<RegisterResult> entity) {
                AxxLog.d(TAG + " onShowStart " + entity);
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<RegisterResult> entity, Exception e) {
                AxxLog.d(TAG + " onShowEnd " + entity);
                // Re-enabled whatever the outcome, so the user can retry after a failure.
                registerForm.submit.setEnabled(true);

                // A null entity counts as failure, as does one that is not ok.
                boolean success = (entity != null && entity.isOk());
                if (success) {
                    AxxLog.d(TAG + " onShowEnd " + "注册成功");
                    onRegisterSuccess(username, password);
                } else {
                    String msg = "注册失败";
                    // Prefers the server's message when the response carries a non-empty one, else
                    // keeps the default failure text.
                    if (entity != null && entity.getData() != null && !Objects.isEmpty(entity.getData().msg)) {
                        msg = entity.getData().msg;
                    }
                    AxxLog.d(TAG + " onShowEnd " + "注册失败 " + msg);
                    ToastUtil.show(msg);
                }
            }

            private boolean executed;
            private final RegisterForm registerForm;
            private String username;
            private String password;
        }

        /**
         * Sends one SMS-code request for a phone; the result is only logged, while the countdown
         * runs independently of it.
         */
        private class SendSmscodeLoader extends SimpleResponseListener<SimpleResult> implements Available {
            private static final String TAG = "SendSmscodeLoader";

            public SendSmscodeLoader(SmscodeHandler smscodeHandler) {
                super(false, false, true);
                this.smscodeHandler = smscodeHandler;
            }

            @Override
            public boolean isAvailable() {
                // Valid only while this is the handler's latest loader and the handler is still
                // counting down with the activity available.
                return smscodeHandler.sendSmscodeLoader == this && smscodeHandler.isAvailable();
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

            private boolean executed;
            private final SmscodeHandler smscodeHandler;
        }

        /**
         * Drives the send-code button: a click starts the countdown and request, and run()
         * refreshes the label until the time is up.
         */
        private class SmscodeHandler implements Runnable, Available {

            public SmscodeHandler() {
                handlerUi = WeakHandler.create(true, this, null);
                sendSmscode = findViewByID(R.id.send_smscode);

                sendSmscode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCountDown();
                    }
                });
            }

            @Override
            public boolean isAvailable() {
                // Ties loader availability to an active countdown, so a result arriving after it
                // ends is no longer wanted.
                return inCountDown && RegisterActivity.this.isAvailable();
            }

            private void startCountDown() {
                // A second start is only logged; the clock still restarts from now.
                if (inCountDown) {
                    AxxLog.e("current is already in count down, start status error");
                }
                inCountDown = true;
                countDownStartTime = System.currentTimeMillis();

                sendSmscode.setEnabled(false);
                // Right after start, remain is 60000 ms, so the label shows 60 seconds.
                sendSmscode.setText(getCurrentCountDownText());

                // The phone is locked during the countdown so the code just requested stays
                // matched to the number shown.
                phone.setEnabled(false);

                // Runs the first tick right away; run() then re-posts itself.
                handlerUi.postDelayed(this, 0);

                String phone = RegisterForm.this.phone.getText().toString();
                sendSmscodeLoader = new SendSmscodeLoader(this);
                sendSmscodeLoader.load(phone);
            }

            /**
             * Negative once 60 seconds have passed, or when the start time is 0.
             */
            private long getRemainCountDownTime() {
                long now = System.currentTimeMillis();
                long pass = now - countDownStartTime;
                long remain = MAX_COUNT_DOWN - pass;
                return remain;
            }

            private String getCurrentCountDownText() {
                long remain = getRemainCountDownTime();
                if (remain <= 0) {
                    return "获取验证码";
                }
                // Whole seconds rounded down: with 47,700 ms left the label shows 47 seconds.
                return (remain / 1000) + "秒";
            }

            private void finishCountDown() {
                if (!inCountDown) {
                    AxxLog.e("current is not in count down, finish status error");
                }
                // With a start time of 0, remain becomes 60000 minus the current epoch time, which
                // is negative, so the label below returns to the default text.
                countDownStartTime = 0;
                inCountDown = false;
                sendSmscode.setText(getCurrentCountDownText());
                phone.setEnabled(true);

                // Decides whether send-code is clickable again from the current phone value.
                update();
            }

            @Override
            public void run() {
                AxxLog.d("SmscodeHandler run inCountDown:" + inCountDown);
                // A tick that fires after the countdown has finished does nothing, so the chain of
                // posts stops.
                if (inCountDown) {
                    long remain = getRemainCountDownTime();
                    if (remain <= 0) {
                        finishCountDown();
                    } else {
                        sendSmscode.setText(getCurrentCountDownText());
                        // Ticks every half-second, so the whole-second label changes within half a
                        // second of each boundary.
                        handlerUi.postDelayed(this, 500);
                    }
                }
            }

            /**
             * Disables send-code for an invalid phone. For a valid one it enables the button only
             * when idle, so a running countdown keeps it disabled.
             */
            public void update() {

                String phone = RegisterForm.this.phone.getText().toString();
                if (!RegexUtil.isPhoneNumber(phone)) {
                    if (inCountDown) {
                        AxxLog.e("phone [" + phone + "] not available, but in count down status.");
                    }
                    sendSmscode.setEnabled(false);
                    return;
                }

                if (!inCountDown) {
                    sendSmscode.setEnabled(true);
                }
            }

            /**
             * Countdown length in milliseconds, 60 seconds.
             */
            private static final long MAX_COUNT_DOWN = (long) (60 * 1000);

            private final Handler handlerUi;
            private final Button sendSmscode;
            private boolean inCountDown;
            private long countDownStartTime;
            /**
             * Most recent code request; replaced on each start, which makes older loaders
             * unavailable.
             */
            private SendSmscodeLoader sendSmscodeLoader;
        }
    }

    /**
     * Opens the login screen, clearing activities above it, with the new credentials and the
     * autoLogin flag set, then closes this screen.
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
     * Set in onCreate and used for the whole life of the activity.
     */
    private RegisterForm registerForm;
}
