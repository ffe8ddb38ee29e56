/*
 * Swipe-back base activity that tracks the session user in the same way: it stores the id at
 * creation and on each resume calls onLoginSessionChanged once when the id has changed. When the
 * intent asks for notices and a user id above zero is present, it opens the notices screen. Unlike
 * a final override, this onResume can be overridden, and the hook still runs only when
 * super.onResume is called.
 */
package com.milera.community.app;

import android.content.Intent;
import android.os.Bundle;

import com.milera.base.app.SwipeBackBaseActivity;
import com.milera.community.ui.Extras;
import com.milera.community.ui.NoticesActivity;
import com.milera.community.v2.data.SessionManager;

public class SwipeBackLoginSessionActivity extends SwipeBackBaseActivity implements Extras {

    private int loginUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.loginUserId = SessionManager.getInstance().getUserId();

        boolean openNotices = getIntent().getBooleanExtra("open_notices", false);
        if (openNotices){
            int userId = SessionManager.getInstance().getUserId();
            // Skips the launch when this activity is itself the notices screen, so it does not
            // start another copy of itself.
            if (userId > 0 && ! (this instanceof NoticesActivity)){
                Intent intent = new Intent(this, NoticesActivity.class);
                intent.putExtra("user_id", userId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        int nowLoginUserId = SessionManager.getInstance().getUserId();
        if (loginUserId != nowLoginUserId){
            loginUserId = nowLoginUserId;
            notifyLoginSessionChanged();
        }
    }

    private void notifyLoginSessionChanged(){
        onLoginSessionChanged();
    }

    protected void onLoginSessionChanged(){

    }
}
