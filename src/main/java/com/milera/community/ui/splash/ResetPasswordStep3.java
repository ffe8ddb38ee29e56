/*
 * Takes the phone number and SMS code verified in the previous step, lets the user type a new
 * password twice, and sends the reset request with all three. Both extras are kept across
 * recreation through onSaveInstanceState. A TextWatcher on both password fields keeps submit
 * enabled only while the inputs are complete and matching, submit re-checks them with toasts, and
 * a one-shot ResetLoader sends the request. On success LoginActivity is started with the phone as
 * username, the new password and an auto-login flag, and this activity finishes.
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
import com.milera.community.api.ResetPasswordApi;
import com.milera.community.api.entity.SimpleResult;

public class ResetPasswordStep3 extends SwipeBackBaseActivity {
    private static final String TAG = "ResetPasswordStep3";

    /**
     * Intent and saved-state key for the phone; its value differs from ResetPasswordStep2's key of
     * the same name, so callers must use this constant.
     */
    public static final String EXTRA_PHONE_NUMBER = "phoneNumber";
    public static final String EXTRA_SMSCODE = "smscode";

    protected ZcoolBar zcoolBar;
    private EditText password;
    private EditText repeatPassword;
    private Button submit;

    /**
     * Set once in onCreate from the intent or the saved state, and written back in
     * onSaveInstanceState.
     */
    private String extraPhone;
    private String extraSmscode;
    private ResetLoader resetLoader;

    /**
     * Shared by both password fields, so an edit to either re-runs updateSubmitStatus.
     */
    private TextWatcher submitTextWatcher = new TextWatcher() {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_step3_activity);
        zcoolBar = new ZcoolBar(this);

        password = (EditText) findViewByID(R.id.password);
        repeatPassword = (EditText) findViewByID(R.id.repeat_password);
        submit = (Button) findViewByID(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        password.addTextChangedListener(submitTextWatcher);
        repeatPassword.addTextChangedListener(submitTextWatcher);

        // On recreation the extras come from the saved bundle instead of the intent;
        // onSaveInstanceState stores them under the same keys.
        if (savedInstanceState != null) {
            extraPhone = savedInstanceState.getString(EXTRA_PHONE_NUMBER);
            extraSmscode = savedInstanceState.getString(EXTRA_SMSCODE);
            AxxLog.d(TAG + " restore form savedInstanceState phone:" + extraPhone);

            Objects.requireNotEmpty(extraPhone);
            Objects.requireNotEmpty(extraPhone);
        } else {
            Intent intent = getIntent();
            extraPhone = intent.getStringExtra(EXTRA_PHONE_NUMBER);
            extraSmscode = intent.getStringExtra(EXTRA_SMSCODE);
            AxxLog.d(TAG + " phone:" + extraPhone);

            Objects.requireNotEmpty(extraPhone);
            Objects.requireNotEmpty(extraPhone);
            // Only the first creation sets the initial button state here.
            updateSubmitStatus();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_PHONE_NUMBER, extraPhone);
        outState.putString(EXTRA_SMSCODE, extraSmscode);
    }

    /**
     * Enables submit only when both extras are non-empty and both password fields are non-empty
     * and equal; for example, "abc" and "abd" leave it disabled.
     */
    private void updateSubmitStatus() {
        if (Objects.isEmpty(extraPhone)) {
            submit.setEnabled(false);
            return;
        }

        if (Objects.isEmpty(extraSmscode)) {
            submit.setEnabled(false);
            return;
        }

        String pwd = password.getText().toString();
        if (Objects.isEmpty(pwd)) {
            submit.setEnabled(false);
            return;
        }

        String pwd2 = repeatPassword.getText().toString();
        if (Objects.isEmpty(pwd2)) {
            submit.setEnabled(false);
        } else if (!Objects.equals(pwd, pwd2)) {
            submit.setEnabled(false);
        } else {
            submit.setEnabled(true);
        }
    }

    /**
     * A new loader per submit, since each may load only once; replacing the field makes any
     * earlier loader report unavailable.
     */
    private void submit() {
        if (validate()) {
            resetLoader = new ResetLoader(this);
            resetLoader.load();
        }
    }

    /**
     * Re-checks what updateSubmitStatus checks for the password fields, but shows a toast naming
     * the first failure: new password missing, confirmation missing, or mismatch.
     */
    private boolean validate() {
        String temp = password.getText().toString();
        if (Objects.isEmpty(temp)) {
            ToastUtil.show("需要新密码");
            return false;
        }

        temp = repeatPassword.getText().toString();
        if (Objects.isEmpty(temp)) {
            ToastUtil.show("需要确认密码");
            return false;
        }

        if (!Objects.equals(password.getText().toString(), temp)) {
            ToastUtil.show("密码不一致");
            return false;
        }

        return true;
    }

    /**
     * The clear-top flag removes activities above an existing LoginActivity instance, and finish
     * ends this one as well.
     */
    protected void onResetSuccess(String username, String password) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("username", username);
        intent.putExtra("password", password);
        intent.putExtra("autoLogin", true);
        startActivity(intent);
        finish();
    }

    private class ResetLoader extends SimpleResponseListener<SimpleResult> implements Available {
        private static final String TAG = "ResetLoader";

        private final ResetPasswordStep3 resetPasswordStep3;
        private boolean executed;
        private String password;

        public ResetLoader(ResetPasswordStep3 resetPasswordStep3) {
            super(false, false, true);
            this.resetPasswordStep3 = resetPasswordStep3;
        }

        @Override
        public boolean isAvailable() {
            // True only while this is still the activity's current loader and the activity is
            // available.
            return resetPasswordStep3.resetLoader == this && ResetPasswordStep3.this.isAvailable();
        }

        public void load() {
            Objects.requireTrue(!executed, TAG + " already executed");
            executed = true;

            // Disabled while the request runs; onShowEnd re-enables it whatever the outcome.
            submit.setEnabled(false);

            // The password sent is stored so the success path hands the login screen exactly that
            // value.
            password = resetPasswordStep3.password.getText().toString();

            ResetPasswordApi api = new ResetPasswordApi();
            api.setPhoneNumber(resetPasswordStep3.extraPhone);
            api.setSmscode(resetPasswordStep3.extraSmscode);
            api.setPassword(password);
            api.execute(this, this);
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<SimpleResult> entity, Exception e) {
            AxxLog.d(TAG + " onShowEnd " + entity);
            submit.setEnabled(true);
            // Success requires a non-null entity that is ok; otherwise the server's msg, when
            // present and non-empty, replaces the default failure text.
            if (entity != null && entity.isOk()) {
                AxxLog.d(TAG + " onShowEnd 密码重置成功");
                onResetSuccess(resetPasswordStep3.extraPhone, password);
            } else {
                String msg = "密码重置失败";
                if (entity != null && entity.getData() != null && ! Objects.isEmpty(entity.getData().msg)) {
                    msg = entity.getData().msg;
                }
                AxxLog.d(TAG + " onShowEnd 密码重置失败 " + msg);
                ToastUtil.show(msg);
            }
        }

    }

    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
            setTitle(R.string.reset_password_step3_activity_bar_title);
        }

    }
}
