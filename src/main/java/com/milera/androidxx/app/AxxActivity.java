/*
 * Base activity that tracks whether it is usable and whether it is paused. It shields touch
 * dispatch from throwables and forbids the plain onNewIntent path. A launcher start that lands in
 * a task with another root is closed at once. It can also watch the content view's height on each
 * global layout to report the soft keyboard opening and closing, attaching that listener once and
 * detaching it in onDestroy.
 */
package com.milera.androidxx.app;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.inkstone.util.ViewUtil;

public class AxxActivity extends FragmentActivity implements Available {

    @SuppressWarnings("unused")
    private static final String TAG = "AxxActivity";
    
    private boolean mAvailable;
    private boolean mAddGlobalSoftKeyboardLayoutListener;
    private ViewGroup mGlobalSoftKeyboardContent;
    private int mGlobalSoftKeyboardContentWidth;
    private int mGlobalSoftKeyboardContentHeight;
    private boolean mPaused;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A MAIN/LAUNCHER intent arriving when this is not the task root finishes this instance
        // before mAvailable is set, so it never reports as available.
        if(!isTaskRoot()){
            Intent intent = getIntent();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
                AxxLog.d("AxxActivity close this launcher instance");
                finish();
                return;
            }
        }
        mAvailable = true;
    }
    
    @Override
    public boolean isAvailable() {
        // False before onCreate completes, for a closed launcher duplicate, once finishing has
        // started, and after onDestroy.
        return mAvailable && !isFinishing();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any throwable from normal dispatch is logged and the event is reported as unhandled
        // instead of propagating.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Throwable t) {
            AxxLog.e("AxxActivity catch android touch event throwable " + t.getClass().getName());
            t.printStackTrace();
        }
        return false;
    }
    
    @Override
    protected void onDestroy() {
        // Cleared before teardown so that anything checking isAvailable during destruction already
        // sees the activity as gone.
        mAvailable = false;
        removeGlobalSoftKeyboardLayoutListener();
        super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // Always throws, so subclasses that need new intents must override this and call
        // callSuperOnNewIntent.
        throw new IllegalAccessError("try use "+ Intent.class.getSimpleName() + "." + "FLAG_ACTIVITY_CLEAR_TOP | " +  Intent.class.getSimpleName() + "." + "FLAG_ACTIVITY_NEW_TASK to start " + this.getClass().getName());
    }
    
    protected void callSuperOnNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public <T extends View> T findViewByID(int resId) {
        return findViewById(resId);
    }
    
    public static <T extends View> T findViewByID(View root, int resId) {
        return ViewUtil.findViewByID(root, resId);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * True from onPause until the next onResume; false before the first pause.
     */
    public boolean isPaused() {
        return mPaused;
    }
    
    /**
     * Repeated calls add the listener only once. It must run after the content view exists, since
     * it looks up android.R.id.content.
     */
    public void enableSoftKeyboardEventListener(){
        addGlobalSoftKeyboardLayoutListener();
    }
    
    protected void onSoftKeyboardOpen() {
        AxxLog.d("AxxActivity onSoftKeyboardOpen");
    }
    
    protected void onSoftKeyboardClose() {
        AxxLog.d("AxxActivity onSoftKeyboardClose");
    }
    
    private void addGlobalSoftKeyboardLayoutListener() {
        // The flag pairs each add with at most one removal in onDestroy.
        if (mAddGlobalSoftKeyboardLayoutListener) {
            return;
        }
        mAddGlobalSoftKeyboardLayoutListener = true;
        mGlobalSoftKeyboardContent = (ViewGroup) findViewByID(android.R.id.content);
        mGlobalSoftKeyboardContent.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalSoftKeyboardLayoutListener);
    }
    
    private void removeGlobalSoftKeyboardLayoutListener() {
        if (!mAddGlobalSoftKeyboardLayoutListener) {
            return;
        }
        mAddGlobalSoftKeyboardLayoutListener = false;
        mGlobalSoftKeyboardContent.getViewTreeObserver()
                .removeGlobalOnLayoutListener(mGlobalSoftKeyboardLayoutListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalSoftKeyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        
        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            // A recorded width of 0 means no size is known yet, so that layout only records the
            // size; while the width stays 0, each layout records again.
            if (mGlobalSoftKeyboardContentWidth == 0) {
                //initialized
                mGlobalSoftKeyboardContentWidth = mGlobalSoftKeyboardContent.getWidth();
                mGlobalSoftKeyboardContentHeight = mGlobalSoftKeyboardContent.getHeight();
            } else {
                int tempWidth = mGlobalSoftKeyboardContent.getWidth();
                int tempHeight = mGlobalSoftKeyboardContent.getHeight();
                // A shorter content area means the keyboard took space; for example going from
                // 1800 to 1000 pixels calls onSoftKeyboardOpen, and going back to 1800 calls
                // onSoftKeyboardClose. Width-only changes fire nothing.
                if (mGlobalSoftKeyboardContentHeight > tempHeight) {
                    onSoftKeyboardOpen();
                } else if (mGlobalSoftKeyboardContentHeight < tempHeight) {
                    onSoftKeyboardClose();
                }
                // Stored every time so the next layout compares against the latest size, and an
                // unchanged height fires nothing.
                mGlobalSoftKeyboardContentWidth = tempWidth;
                mGlobalSoftKeyboardContentHeight = tempHeight;
            }
        }
    };

}
