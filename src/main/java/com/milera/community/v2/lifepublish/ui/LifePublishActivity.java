/*
 * Routes an entry into life publishing and then removes itself. A launch flagged as a new piece
 * clears the temporary publish data and brings the photo picker forward, a launch carrying a
 * pending intent starts that intent, and any other launch finishes at once. After starting
 * something, the activity stays only beneath it and finishes when the user returns to it through
 * onRestart, or when it is recreated from saved state and resumes.
 */
package com.milera.community.v2.lifepublish.ui;

import android.content.Intent;
import android.os.Bundle;

import com.milera.androidxx.app.AxxActivity;
import com.milera.community.v2.lifepublish.data.TmpLifePublishManager;
import com.milera.community.v2.lifepublish.mpp.ui.MajorPhotoPickerActivity;

public class LifePublishActivity extends AxxActivity {

    private static final String TAG = "LifePublishActivity";

    /**
     * Set when the activity is recreated from saved state; onResume then finishes, and onPause
     * clears the flag.
     */
    private boolean mRestored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isAvailable()) {
            return;
        }

        if (savedInstanceState != null) {
            mRestored = true;
            return;
        }

        mRestored = false;

        if (resetIfNewOne() || launchPendingIntent()) {
            return;
        }

        // 没有可处理的内容，直接关闭
        tryFinish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        tryFinish();
    }

    private void tryFinish() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRestored) {
            tryFinish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRestored = false;
    }

    /**
     * 是否是创建新的生活作品
     */
    private boolean resetIfNewOne() {
        boolean isNewOne = getIntent().getBooleanExtra("extra_new_one", false);
        if (isNewOne) {
            // Clears the temporary publish data before the picker comes forward, so the new piece
            // starts empty.
            TmpLifePublishManager.getInstance().clear();
            MajorPhotoPickerActivity.reorderToFront(this);
        }
        return isNewOne;
    }

    private boolean launchPendingIntent() {
        Intent intent = getIntent().getParcelableExtra("extra_pending_intent");
        if (intent != null) {
            startActivity(intent);
            return true;
        }
        return false;
    }

}
