/*
 * Base fragment that stores the session user id in onCreate and compares it on each resume. On a
 * difference it stores the new id and calls onLoginSessionChanged once. onResume is final, so
 * subclasses react only through the hook.
 */
package com.milera.community.app;

import android.os.Bundle;

import com.milera.base.app.BaseFragment;
import com.milera.community.v2.data.SessionManager;

public class LoginSessionFragment extends BaseFragment {

    private int loginUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.loginUserId = SessionManager.getInstance().getUserId();
    }

    @Override
    public final void onResume() {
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
