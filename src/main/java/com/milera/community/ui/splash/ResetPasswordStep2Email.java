/*
 * Shows the email address passed in the intent and, when submit is tapped, opens the web mail page
 * of that address's domain in a browser.
 */
package com.milera.community.ui.splash;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.AndroidUtil;
import com.milera.androidxx.util.RegexUtil;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.SwipeBackBaseActivity;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;

public class ResetPasswordStep2Email extends SwipeBackBaseActivity {
    private static final String TAG = "ResetPasswordStep2Email";

    /**
     * Intent extra key for the address; it is read on every creation, restored or not.
     */
    public static final String EXTRA_EMAIL = "email";

    protected ZcoolBar zcoolBar;
    private TextView email;
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_step2_email_activity);
        zcoolBar = new ZcoolBar(this);

        email = (TextView) findViewByID(R.id.email);
        submit = (Button) findViewByID(R.id.submit);

        String emailTemp = getIntent().getStringExtra(EXTRA_EMAIL);
        AxxLog.d(TAG + " email:" + emailTemp);
        email.setText(emailTemp);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the intent value captured at creation, not the TextView's current text.
                openEmail(emailTemp);
            }
        });
    }

    private void openEmail(String email) {
        if (RegexUtil.isEmail(email)) {
            try {
                int indexAt = email.lastIndexOf('@');
                String mailUrlSuffix = email.substring(indexAt + 1);
                if (!TextUtils.isEmpty(mailUrlSuffix)) {
                    String mailUrl = "http://mail." + mailUrlSuffix;
                    AndroidUtil.openBrowserOrIgnore(mailUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
            setTitle(R.string.reset_password_step2_activity_bar_title);
        }

    }
}
