/*
 * Shows the phone number passed in the intent, lets the user request an SMS code and type it,
 * checks the code with the server and on success opens ResetPasswordStep3 with that phone and
 * code. SmscodeHandler owns the send-code button: a click starts a 60-second countdown on it and
 * sends the code request through a SendSmscodeLoader, and a failed request ends the countdown
 * early. Submit builds a ValidateSmscodeLoader, which captures the phone and code it sends and
 * reports back through onShowEnd. Each loader is held in a field, and its isAvailable is true only
 * while it is still the one stored there.
 */
package com.milera.community.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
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
import com.milera.community.api.SendSmscodeApi;
import com.milera.community.api.ValidateSmscodeApi;
import com.milera.community.api.entity.SimpleResult;

public class ResetPasswordStep2 extends SwipeBackBaseActivity {
    private static final String TAG = "ResetPasswordStep2";

    /**
     * Intent extra key under which callers put the phone number; it is read only when
     * savedInstanceState is null.
     */
    public static final String EXTRA_PHONE_NUMBER = "phone_number";

    protected ZcoolBar zcoolBar;
    private TextView phone;
    private EditText smscode;
    private Button submit;

    private SmscodeHandler smscodeHandler;
    /**
     * Current validation request; replacing it on each submit makes the previous loader's
     * isAvailable return false.
     */
    private ValidateSmscodeLoader validateSmscodeLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_step2_activity);
        zcoolBar = new ZcoolBar(this);

        phone = (TextView) findViewByID(R.id.phone);
        smscode = (EditText) findViewByID(R.id.smscode);
        // Created after setContentView because its constructor looks up and wires the send-code
        // button from the layout.
        smscodeHandler = new SmscodeHandler();
        submit = (Button) findViewByID(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Re-evaluates the submit button after every edit of the code field; the phone TextView
        // gets no watcher because its text is only set below from the intent.
        smscode.addTextChangedListener(new TextWatcher() {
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
        });

        // On recreation this block is skipped, so neither the phone text nor the initial button
        // states are set here.
        if (savedInstanceState == null) {
            String phoneTemp = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
            AxxLog.d(TAG + " phone:" + phoneTemp);
            phone.setText(phoneTemp);
            // Enables the send-code button only if the phone from the intent matches the phone
            // pattern.
            smscodeHandler.update();
            updateSubmitStatus();
        }
    }

    /**
     * Every submit that passes validate builds a fresh loader, because each loader may run load
     * only once.
     */
    private void submit() {
        if (validate()) {
            validateSmscodeLoader = new ValidateSmscodeLoader(this);
            validateSmscodeLoader.load();
        }
    }

    /**
     * Checks in order that the phone is present, that it matches the pattern, and that the code is
     * present; the first failure shows a toast and returns false. The local variable is reused for
     * the code text.
     */
    private boolean validate() {
        String phoneTemp = phone.getText().toString();
        if (Objects.isEmpty(phoneTemp)) {
            ToastUtil.show("需要手机号");
            return false;
        }

        if (!RegexUtil.isPhoneNumber(phoneTemp)) {
            ToastUtil.show("手机号码无效");
            return false;
        }

        phoneTemp = smscode.getText().toString();
        if (Objects.isEmpty(phoneTemp)) {
            ToastUtil.show("需要手机验证码");
            return false;
        }

        return true;
    }

    /**
     * Keeps submit enabled only while the phone matches the pattern and the code field is
     * non-empty; for example, a valid phone with an empty code disables it.
     */
    private void updateSubmitStatus() {
        String temp = phone.getText().toString();
        if (!RegexUtil.isPhoneNumber(temp)) {
            submit.setEnabled(false);
            return;
        }

        temp = smscode.getText().toString();
        if (Objects.isEmpty(temp)) {
            submit.setEnabled(false);
        } else {
            submit.setEnabled(true);
        }
    }

    /**
     * Receives the phone and code captured when the request was sent, not the current field
     * contents, so edits made while the request was in flight are not passed on. This activity is
     * not finished and stays on the back stack.
     */
    protected void onValidateSuccess(String phone, String smscode) {
        Intent intent = new Intent(this, ResetPasswordStep3.class);
        intent.putExtra(ResetPasswordStep3.EXTRA_PHONE_NUMBER, phone);
        intent.putExtra(ResetPasswordStep3.EXTRA_SMSCODE, smscode);
        startActivity(intent);
    }

    /**
     * One-shot validation request bound to the activity that created it.
     */
    private class ValidateSmscodeLoader extends SimpleResponseListener<SimpleResult> implements Available {
        private static final String TAG = "ValidateSmscodeLoader";

        private final ResetPasswordStep2 resetPasswordStep2;
        private boolean executed;
        private String phone;
        private String smscode;

        public ValidateSmscodeLoader(ResetPasswordStep2 resetPasswordStep2) {
            super(false, false, true);
            this.resetPasswordStep2 = resetPasswordStep2;
        }

        @Override
        public boolean isAvailable() {
            // True only while the activity still holds this loader as its current one and is
            // itself available; a later submit replaces the field, and this one then reports
            // false.
            return resetPasswordStep2.validateSmscodeLoader == this && resetPasswordStep2.isAvailable();
        }

        public void load() {
            // Guards against a second load on the same instance.
            Objects.requireTrue(!executed, TAG + " already executed");
            executed = true;

            // Disabled for the duration of the request and re-enabled in onShowEnd whatever the
            // outcome.
            submit.setEnabled(false);

            // Snapshots the values sent, so onShowEnd reports exactly what the server checked.
            phone = resetPasswordStep2.phone.getText().toString();
            smscode = resetPasswordStep2.smscode.getText().toString();

            ValidateSmscodeApi api = new ValidateSmscodeApi();
            api.setPhoneNumber(phone);
            api.setSmscode(smscode);
            api.execute(this, this);
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<SimpleResult> entity, Exception e) {
            AxxLog.d(TAG + " onShowEnd " + entity);
            submit.setEnabled(true);
            // Success needs a non-null entity that reports ok; anything else, including a null
            // entity, takes the failure path.
            if (entity != null && entity.isOk()) {
                AxxLog.d(TAG + " onShowEnd 验证码校验成功");
                onValidateSuccess(phone, smscode);
            } else {
                // Starts from the fixed failure text and replaces it with the server's message
                // only when the data and its msg are both present and non-empty.
                String msg = "验证码校验失败";
                if (entity != null && entity.getData() != null && ! Objects.isEmpty(entity.getData().msg)) {
                    msg = entity.getData().msg;
                }
                AxxLog.d(TAG + " onShowEnd 验证码校验失败 " + msg);
                ToastUtil.show(msg);
            }
        }

    }

    /**
     * Title bar that sets the step-two title when constructed.
     */
    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
            setTitle(R.string.reset_password_step2_activity_bar_title);
        }

    }

    /**
     * Sends the SMS code to one phone number. On success it does nothing and leaves the countdown
     * running. On failure it toasts a message and ends the countdown, so the user can retry at
     * once.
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
            // Requires being the handler's current loader and the handler being in a countdown, so
            // once the countdown has finished this loader reports false.
            return smscodeHandler.sendSmscodeLoader == this && smscodeHandler.isAvailable();
        }

        public void load(String phone) {
            Objects.requireTrue(!executed, TAG + " already executed");
            executed = true;

            SendSmscodeApi api = new SendSmscodeApi();
            api.setPhoneNumber(phone);
            api.execute(this, this);
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<SimpleResult> entity, Exception e) {
            AxxLog.d(TAG + " onShowEnd " + entity);
            // A null entity, or one that is not ok, counts as failure; the server's msg replaces
            // the default text only when present and non-empty.
            if (entity == null || ! entity.isOk()) {
                String toastText = "获取验证码失败";
                if (entity != null) {
                    SimpleResult simpleResult = entity.getData();
                    if (simpleResult != null && !Objects.isEmpty(simpleResult.msg)) {
                        toastText = simpleResult.msg;
                    }
                }
                ToastUtil.show(toastText);
                // Stops the countdown early; finishCountDown then re-enables the send button
                // through update.
                smscodeHandler.finishCountDown();
            }
        }
    }

    /**
     * Runs the send-code button's countdown. startCountDown records the start time and posts this
     * runnable, run reposts every 500 ms while time remains, and finishCountDown clears the state
     * and restores the button. inCountDown is the flag that both run and the loader's availability
     * check read.
     */
    private class SmscodeHandler implements Runnable, Available {
        /**
         * Countdown length in milliseconds: 60,000, which is 60 seconds.
         */
        private static final long MAX_COUNT_DOWN = 1000 * 60;

        private final Handler handlerUi;
        private final Button sendSmscode;
        private boolean inCountDown;
        private long countDownStartTime;
        private SendSmscodeLoader sendSmscodeLoader;

        public SmscodeHandler() {
            handlerUi = WeakHandler.create(true, this, null);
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
            // Available only during a countdown while the activity is available; SendSmscodeLoader
            // builds its own availability on this.
            return inCountDown && ResetPasswordStep2.this.isAvailable();
        }

        private void startCountDown() {
            // A start while already counting is only logged; the state is reset anyway and a new
            // request is sent.
            if (inCountDown) {
                AxxLog.e("current is already in count down, start status error");
            }
            inCountDown = true;
            countDownStartTime = System.currentTimeMillis();
            sendSmscode.setEnabled(false);
            sendSmscode.setText(getCurrentCountDownText());
            // Posting with zero delay runs the first tick through the handler rather than inline.
            handlerUi.postDelayed(this, 0);

            // The request uses the phone shown at the moment of the click.
            String phone = ResetPasswordStep2.this.phone.getText().toString();
            sendSmscodeLoader = new SendSmscodeLoader(this);
            sendSmscodeLoader.load(phone);
        }

        /**
         * Can go negative; for example, 12,345 ms after the start it returns 60,000 - 12,345 =
         * 47,655.
         */
        private long getRemainCountDownTime() {
            long elapsed = System.currentTimeMillis() - countDownStartTime;
            return MAX_COUNT_DOWN - elapsed;
        }

        /**
         * Shows whole seconds left, truncated, so 47,655 ms gives 47; at or below zero it returns
         * the idle label.
         */
        private String getCurrentCountDownText() {
            long remain = getRemainCountDownTime();
            if (remain <= 0) {
                return "获取验证码";
            } else {
                return (remain / 1000) + "秒";
            }
        }

        private void finishCountDown() {
            if (! inCountDown) {
                AxxLog.e("current is not in count down, finish status error");
            }
            // Zeroing the start time makes the remaining time 60,000 minus the current epoch
            // milliseconds, which is negative, so the next line shows the idle label.
            countDownStartTime = 0;
            inCountDown = false;
            sendSmscode.setText(getCurrentCountDownText());
            // Re-enables the button only if the phone still matches the pattern.
            update();
        }

        @Override
        public void run() {
            AxxLog.d("SmscodeHandler run inCountDown:" + inCountDown);
            // Once inCountDown is false, a pending post exits without reposting, which ends the
            // tick loop.
            if (inCountDown) {
                long remain = getRemainCountDownTime();
                if (remain <= 0) {
                    finishCountDown();
                } else {
                    sendSmscode.setText(getCurrentCountDownText());
                    handlerUi.postDelayed(this, 500);
                }
            }
        }

        /**
         * Disables the send button whenever the phone fails the pattern; otherwise it enables the
         * button only outside a countdown, so a running countdown keeps it disabled.
         */
        public void update() {
            String phone = ResetPasswordStep2.this.phone.getText().toString();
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
    }
}
