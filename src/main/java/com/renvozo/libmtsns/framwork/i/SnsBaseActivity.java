package com.renvozo.libmtsns.framwork.i;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import app.toast.ToastHolder;

import java.lang.ref.WeakReference;

/**
 * sns sdk module base Activity.
 * All Activity in this module should extend this.
 * <br>Update Toast instance when activity onCreate.
 *
 */

public class SnsBaseActivity extends Activity {

    // activity in the foreground?
    public boolean isResumed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context applicationContext = getApplicationContext();
        // The shared toast is rebuilt only when it is missing or bound to another application
        // context. Using the application context keeps the holder from retaining this activity.
        if (ToastHolder.contextRef == null || ToastHolder.contextRef.get() != applicationContext || ToastHolder.toast == null) {
            ToastHolder.contextRef = new WeakReference<Context>(applicationContext);
            ToastHolder.toast = Toast.makeText(applicationContext, "", Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // isResumed is true only between onResume and onPause.
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

}
