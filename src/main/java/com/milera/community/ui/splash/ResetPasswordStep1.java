/*
 * Takes a phone number or an email address in one field as the first step of a password reset. A
 * valid phone number opens ResetPasswordStep2 directly, while an email address first goes through
 * a request and opens ResetPasswordStep2Email only when that request succeeds. A text watcher
 * keeps the submit button enabled only while the input matches either format. validate() sorts the
 * input into a type code, and submit() dispatches on that code.
 */
package com.milera.community.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;
import com.milera.community.api.ValidateSmscodeApi;
import com.milera.community.api.entity.SimpleResult;

public class ResetPasswordStep1 extends SwipeBackBaseActivity {
    private static final String TAG = "ResetPasswordStep1";

    /**
     * Type codes returned by validate(); negative values mean invalid input and never reach
     * directToStep2.
     */
    private static final int TEXT_TYPE_PHONE = 1;
    private static final int TEXT_TYPE_EMAIL = 2;

    protected ZcoolBar zcoolBar;
    private EditText phoneOrEmail;
    private Button submit;

    /**
     * The latest email request; SendResetEmailLoader.isAvailable compares itself against it, so an
     * older request reports itself unavailable.
     */
    private SendResetEmailLoader mSendResetEmailLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_step1_activity);
        zcoolBar = new ZcoolBar(this);
        phoneOrEmail = (EditText) findViewByID(R.id.phoneOrEmail);
        submit = (Button) findViewByID(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        phoneOrEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitStatus();
            }
        });

        // The prefill and the initial button state run only on a fresh launch.
        if (savedInstanceState == null) {
            String phoneNumber = AndroidUtil.getPhoneNumber();
            if (!Objects.isEmpty(phoneNumber)) {
                phoneOrEmail.setText(phoneNumber);
            }
            updateSubmitStatus();
        }
    }

    private void submit() {
        int type = validate();
        // A negative code means validate() has already shown a toast, so nothing more happens.
        if (type >= 0) {
            String phoneOrEmail = this.phoneOrEmail.getText().toString();
            directToStep2(phoneOrEmail, type);
        }
    }

    private void directToStep2(String phoneOrEmail, int type) {
        // Only the two known types reach here; the phone branch navigates at once, while the email
        // branch waits for the server.
        switch (type) {
            case TEXT_TYPE_PHONE:
                directToStep2Phone(phoneOrEmail);
                break;
            case TEXT_TYPE_EMAIL:
                sendResetEmail(phoneOrEmail);
                break;
        }
    }

    protected void directToStep2Phone(String phone) {
        Intent intent = new Intent(this, ResetPasswordStep2.class);
        intent.putExtra("phone_number", phone);
        startActivity(intent);
    }

    protected void directToStep2Email(String email) {
        Intent intent = new Intent(this, ResetPasswordStep2Email.class);
        intent.putExtra("email", email);
        startActivity(intent);
    }

    private void sendResetEmail(String email) {
        mSendResetEmailLoader = new SendResetEmailLoader(this);
        mSendResetEmailLoader.load(email);
    }

    private void updateSubmitStatus() {
        String phoneOrEmail = this.phoneOrEmail.getText().toString();
        // Phone is tested before email, in the same order as validate(), and either match enables
        // submit.
        if (RegexUtil.isPhoneNumber(phoneOrEmail)) {
            submit.setEnabled(true);
        } else if (RegexUtil.isEmail(phoneOrEmail)) {
            submit.setEnabled(true);
        } else {
            submit.setEnabled(false);
        }
    }

    /**
     *
     * @return 手机类型返回1,邮箱类型返回2,失败非法类型返回负数
     */
    private int validate() {
        // Example: empty input gives -1 with one toast, "abc" matches neither pattern and gives -2
        // with another toast, and an input that matches both patterns is treated as a phone number
        // because that test comes first.
        int type;
        String phoneOrEmail = this.phoneOrEmail.getText().toString();
        if (TextUtils.isEmpty(phoneOrEmail)) {
            type = -1;
            ToastUtil.show("需要填写手机号或邮箱");
        } else if (RegexUtil.isPhoneNumber(phoneOrEmail)) {
            type = TEXT_TYPE_PHONE;
        } else if (RegexUtil.isEmail(phoneOrEmail)) {
            type = TEXT_TYPE_EMAIL;
        } else {
            type = -2;
            ToastUtil.show("手机号或邮箱格式不正确");
        }
        return type;
    }

    /**
     * Single-use listener for one email request; it holds the address so that onShowEnd can pass
     * it to the next screen.
     */
    private class SendResetEmailLoader extends SimpleResponseListener<SimpleResult> implements Available {

        private static final String TAG = "SendResetEmailLoader";
        private final ResetPasswordStep1 resetPasswordStep1;
        private boolean executed;
        private String email;

        public SendResetEmailLoader(ResetPasswordStep1 resetPasswordStep1) {
            super(false, false, true);
            this.resetPasswordStep1 = resetPasswordStep1;
        }

        @Override
        public boolean isAvailable() {
            return (resetPasswordStep1.mSendResetEmailLoader == this) && resetPasswordStep1.isAvailable();
        }

        /**
         * The executed flag makes each instance single-use; sendResetEmail builds a new one per
         * submit, and submit stays disabled until onShowEnd re-enables it on every outcome.
         */
        public void load(String email) {
            Objects.requireTrue(!executed, "SendResetEmailLoader already executed");
            executed = true;

            submit.setEnabled(false);
            this.email = email;
            ValidateSmscodeApi api = new ValidateSmscodeApi();
            api.setPhoneNumber(this.email);
            api.execute(this, this);
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<SimpleResult> entity, Exception e) {
            AxxLog.d(TAG + " onShowEnd " + entity);
            submit.setEnabled(true);
            if (entity != null && entity.isOk()) {
                AxxLog.d(TAG + " onShowEnd 重置密码邮件发送成功");
                directToStep2Email(email);
            } else {
                String msg = "邮箱重置密码失败";
                // Shows the server's message when the response, its data and its msg are all
                // present and non-empty, and otherwise shows the fixed fallback text.
                if (entity != null && entity.getData() != null && !Objects.isEmpty(entity.getData().msg)) {
                    msg = entity.getData().msg;
                }
                AxxLog.d(TAG + " onShowEnd 邮箱重置密码失败 " + msg);
                ToastUtil.show(msg);
            }
        }
    }

    /**
     * Back-button title bar that carries this step's fixed title.
     */
    private class ZcoolBar extends ZcoolBarBackTitle {
        public ZcoolBar(BaseActivity activity) {
            super(activity);
            setTitle(R.string.reset_password_step1_activity_bar_title);
        }
    }
}
