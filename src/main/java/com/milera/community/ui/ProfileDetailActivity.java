/*
 * Shows one user's profile in either an edit or a read-only fragment, using a user id and edit
 * flag taken from saved state or the launch extras. The title follows the edit flag alone. The
 * edit fragment is chosen only when the flag is set and the id equals the signed-in session user.
 */
package com.milera.community.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.milera.androidxx.AxxLog;
import com.milera.base.app.BaseActivity;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.v2.data.SessionManager;

public class ProfileDetailActivity extends SwipeBackLoginSessionActivity implements Extras {
    private static final String TAG = "ProfileDetailActivity";

    private ZcoolBar zcoolBar;

    private int specifyUserId;
    private boolean edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_detail_activity);

        // Saved state wins; without it the extras are read, and both values keep their defaults, 0
        // and false, when there are no extras.
        if (savedInstanceState != null) {
            specifyUserId = savedInstanceState.getInt("user_id", 0);
            edit = savedInstanceState.getBoolean("edit", false);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                specifyUserId = extras.getInt("user_id", 0);
                edit = extras.getBoolean("edit", false);
            }
        }
        AxxLog.d("ProfileDetailActivity specifyUserId:" + specifyUserId + ", edit:" + edit);

        // The id must pass this check before the title bar or fragment is set up.
        Utils.requireValidUser(specifyUserId);

        zcoolBar = new ZcoolBar(this);
        if (edit) {
            zcoolBar.setTitle(R.string.profile_detail_activity_bar_title_edit);
        } else {
            zcoolBar.setTitle(R.string.profile_detail_activity_bar_title);
        }

        // Runs only on first creation; after recreation the fragment manager restores the fragment
        // already in the container.
        if (savedInstanceState == null) {
            Fragment fragment;
            int userId = SessionManager.getInstance().getUserId();
            // Both conditions are needed, e.g. edit set for another user's id shows the read
            // fragment while the title still reads as edit.
            if (userId == specifyUserId && edit) {
                fragment = new ProfileDetailActivityForEditFragment();
            } else {
                fragment = new ProfileDetailActivityForReadFragment();
            }

            // The fragment receives the user id under "user_id".
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", specifyUserId);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.profile_detail_container, fragment).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("user_id", specifyUserId);
        outState.putBoolean("edit", edit);
    }

    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
        }
    }
}
