/*
 * Hosts a user's profile page and chooses which fragment shows it. The user id comes from saved
 * state when recreating, otherwise from the intent's "user_id" extra, and must be positive. On
 * first creation it compares that id with the session user's id and installs the for-me fragment
 * on a match, or the for-other fragment otherwise. It hands the id on as the fragment's "user_id"
 * argument and saves it again in onSaveInstanceState.
 */
package com.milera.community.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.milera.androidxx.AxxLog;
import com.milera.base.lang.Objects;
import com.milera.community.R;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.v2.data.SessionManager;

public class ProfileMajorActivity extends SwipeBackLoginSessionActivity implements Extras {

    private static final String TAG = "ProfileMajorActivity";

    private int specifyUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_major_activity);

        if(savedInstanceState != null) {
            specifyUserId = savedInstanceState.getInt("user_id", 0);
        } else {
            Bundle args = getIntent().getExtras();
            if(args != null) {
                specifyUserId = args.getInt("user_id", 0);
            }
        }

        AxxLog.d(TAG + " specifyUserId:" + specifyUserId);

        Objects.requireTrue(specifyUserId > 0, "specifyUserId invalid");

        // Only on first creation: after recreation the fragment manager restores the fragment
        // already in the container, so replacing it here would discard that restored state.
        if(savedInstanceState == null) {
            Fragment fragment;
            int loginUserId = SessionManager.getInstance().getUserId();
            if(loginUserId == specifyUserId) {
                fragment = new ProfileMajorActivityForMeFragment();
            } else {
                fragment = new ProfileMajorActivityForOtherFragment();
            }
            Bundle args = new Bundle();
            args.putInt("user_id", specifyUserId);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.profile_major_container, fragment).commit();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("user_id", specifyUserId);
    }

}
