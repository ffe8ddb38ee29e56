/*
 * Clears the stored session when an API result code calls for a forced logout, and can then open
 * the session screen.
 */
package com.milera.community.data;

import android.content.Context;
import android.content.Intent;

import com.milera.community.manager.SessionManager;
import com.milera.community.module.session.SessionActivity;
import com.milera.androidxx.util.ContextUtil;

public class ForceLogoutInterceptor {

    /**
     * Returns the message unchanged for every code.
     */
    public static String transformErrorMsg(int apiCode, String errorMsg){
        return errorMsg;
    }

    public static boolean isSessionRequiredApiCode(int apiCode){
        // Only these two codes lead to a forced logout; every other code is ignored.
        return apiCode == 2205
                || apiCode == 1001;
    }

    public static boolean forceLogoutForApiCode(int apiCode){
        return forceLogoutForApiCode(apiCode, true);
    }

    public static boolean forceLogoutForApiCode(int apiCode, boolean toastMessage){
        if(isSessionRequiredApiCode(apiCode)){
            return forceLogout(toastMessage);
        }
        return false;
    }

    /**
     * Returns false with no side effects when no session exists, so calls after the first do
     * nothing; otherwise it clears the session and, only when toastMessage is true, starts
     * SessionActivity.
     */
    public static boolean forceLogout(boolean toastMessage){
        if(!SessionManager.getInstance().hasSession()){
            return false;
        }
        SessionManager.getInstance().setSession(null);

        if(!toastMessage){
            return true;
        }
        Context c = ContextUtil.getContext();
        Intent intent = SessionActivity.startIntent(c);
        // The flag lets startActivities run from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivities(new Intent[]{
                intent});
        return true;
    }

}
