package com.milera.community.module.accountmodifypwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSimpleInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Changes the signed-in account's password (account settings): the old password, the new one
 * twice; the passport server checks the old one. The screen closes once the change is accepted.
 */
public class AccountModifyPwdActivity extends AppCompatActivity {

    public static Intent startIntent(Context context) {
        return new Intent(context, AccountModifyPwdActivity.class);
    }

    private EditText mOldPwd;
    private EditText mNewPwd;
    private EditText mNewPwdAgain;
    private TextView mMessage;
    private Disposable mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        mOldPwd = passwordInput("原密码");
        mNewPwd = passwordInput("新密码 (6-16 位)");
        mNewPwdAgain = passwordInput("再次输入新密码");
        mMessage = new TextView(this);
        Button submit = new Button(this);
        submit.setText("确认修改");
        submit.setOnClickListener(v -> submit());
        root.addView(mOldPwd);
        root.addView(mNewPwd);
        root.addView(mNewPwdAgain);
        root.addView(mMessage);
        root.addView(submit);
        setContentView(root);
        setTitle("修改密码");
    }

    private EditText passwordInput(String hint) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return input;
    }

    private void submit() {
        String oldPwd = mOldPwd.getText().toString();
        String newPwd = mNewPwd.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            mMessage.setText("请输入原密码");
            return;
        }
        if (newPwd.length() < 6 || newPwd.length() > 16) {
            mMessage.setText("新密码须为 6-16 位");
            return;
        }
        if (!newPwd.equals(mNewPwdAgain.getText().toString())) {
            mMessage.setText("两次输入的新密码不一致");
            return;
        }
        if (mRequest != null) {
            mRequest.dispose();
        }
        mMessage.setText("正在提交...");
        mRequest = ApiManager.getInstance().getPassportApi().updatePwd(oldPwd, newPwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((TrustedResponse<TrustedSimpleInfo> response) -> {
                    if (response.code == 0) {
                        mMessage.setText("密码已修改");
                        finish();
                    } else {
                        mMessage.setText(TextUtils.isEmpty(response.message) ? "修改失败" : response.message);
                    }
                }, throwable -> mMessage.setText("网络不给力"));
    }

    @Override
    protected void onDestroy() {
        if (mRequest != null) {
            mRequest.dispose();
        }
        super.onDestroy();
    }
}
