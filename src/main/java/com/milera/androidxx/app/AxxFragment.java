/*
 * Base fragment with the same lifecycle flags as the activity: available from onCreate to
 * onDestroy, and paused between onPause and onResume. It also offers view lookup under its own
 * root view, adds an entry to every saved state bundle, and declines back presses by default.
 */
package com.milera.androidxx.app;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.Backable;
import com.milera.inkstone.util.ViewUtil;

public class AxxFragment extends Fragment implements Available, Backable {
    
    private boolean mAvailable;
    private boolean mPaused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAvailable = true;
    }
    
    public <T extends View> T findViewByID(int resId) {
        // Searches under getView(), so it relies on the fragment's view having been created.
        return findViewByID(getView(), resId);
    }
    
    public static <T extends View> T findViewByID(View root, int resId) {
        return ViewUtil.findViewByID(root, resId);
    }

    /**
     * Ensures the saved state bundle is never empty.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds a single fixed int entry whenever a bundle is supplied.
        if (outState != null) {
            outState.putInt("axx_bug_fix", 1);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        mPaused = false;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mPaused = true;
    }
    
    public boolean isPaused() {
        return mPaused;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mAvailable = false;
    }
    
    @Override
    public boolean isAvailable() {
        // Unlike the activity, this does not consult a finishing state; only the onCreate and
        // onDestroy callbacks change it.
        return mAvailable;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false unless a subclass overrides it.
        return false;
    }
}
