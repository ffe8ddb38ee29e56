/*
 * Hosts the camera fragment in R.id.content and reorders itself and the photo picker to the front
 * instead of stacking new instances. After each stop it notifies TmpLifePublishManager that its
 * data changed.
 */
package com.milera.community.v2.lifepublish.mpp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.app.AxxActivity;
import com.milera.community.R;
import com.milera.community.v2.lifepublish.data.TmpLifePublishManager;

public class MajorPhotoCameraActivity extends AxxActivity {

    private static final String TAG = "MajorPhotoCameraActivity";

    /**
     * Reuses an existing instance in the task when there is one, which then receives onNewIntent.
     */
    public static void reorderToFront(Activity activity) {
        Intent intent = new Intent(activity, MajorPhotoCameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and fragment are set up only when isAvailable() is true.
        if (isAvailable()) {
            setContentView(R.layout.v2_major_photo_camera_activity);
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
            // A fragment already in R.id.content, such as one restored after recreation, is kept
            // instead of adding a second.
            if (fragment != null) {
                AxxLog.e(TAG + " find fragment with id R.id.content, cancel to add camera fragment.");
            } else {
                fragment = MajorPhotoCameraFragment.newInstance();
                getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content, fragment)
                    .commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources turn off the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        callSuperOnNewIntent(intent);
        // The new intent is only logged; nothing is read from it.
        AxxLog.d(TAG + " onNewIntent");
    }

    void openPhotoPicker() {
        MajorPhotoPickerActivity.reorderToFront(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs every time the activity stops, including when the picker is brought over it.
        TmpLifePublishManager.getInstance().notifyDataSetChanged();
    }
}
