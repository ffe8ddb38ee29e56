/*
 * Shows the list of life posts belonging to the user whose id arrives in the "user_id" extra.
 * onCreate reads that id, builds the title bar, and on first creation places a Ui2ContentView
 * fragment in R.id.content. The fragment's arguments carry the same id and name
 * LifeProfileListHandler, whose constructor reads the id back. isMine() compares the id with the
 * logged-in session user, and the bar uses it to choose its title and whether the More button
 * appears.
 */
package com.milera.community.v2.lifeprofile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.View;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.app.AxxSwipeBackActivity;
import com.milera.base.ui.ZcoolBarBackTitleMore;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.community.R;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.life.ui.LifeMessageListActivity;

public class LifeProfileListActivity extends AxxSwipeBackActivity {

    private static final String TAG = "LifeProfileListActivity";

    /**
     * The id is stored under "user_id", which onCreate reads back with -1 as the default when it
     * is missing.
     */
    public static void start(Activity activity, int userId) {
        Intent intent = new Intent(activity, LifeProfileListActivity.class);
        intent.putExtra("user_id", userId);
        activity.startActivity(intent);
    }

    private ZcoolBar mZcoolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_lifeprofile_list_activity);
        mTargetUid = this.getIntent().getIntExtra("user_id", -1);

        // The bar must be built after mTargetUid is read, because its constructor calls isMine();
        // built earlier it would see -1 and always show the other-user title.
        mZcoolBar = new ZcoolBar(this);

        FragmentManager sfm = getSupportFragmentManager();
        Fragment contentView = sfm.findFragmentById(R.id.content);
        // After the activity is recreated, the fragment manager restores the existing fragment, so
        // a new content view is created only when none is found and no second copy is stacked.
        if (contentView == null) {
            Bundle args = new Bundle();
            args.putInt("user_id", mTargetUid);
            args.putString("handler", LifeProfileListHandler.class.getName());
            contentView = Ui2ContentView.newInstance(this, args);
            sfm.beginTransaction().replace(R.id.content, contentView).commit();
        }
    }

    private int mTargetUid = -1;

    private boolean isMine() {
        // Ids of 0 or below, including the -1 default, never count as the current user's, even if
        // the session id matches.
        return mTargetUid > 0 && mTargetUid == SessionManager.getInstance().getUserId();
    }

    private class ZcoolBar extends ZcoolBarBackTitleMore {

        public ZcoolBar(Activity activity) {
            super(activity);

            if (isMine()) {
                getTitle().setText("我的生活");
                getMore().setVisibility(View.VISIBLE);
            } else {
                getTitle().setText("TA的生活");
                getMore().setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected void onZcoolBarMoreClick(View v) {
            AxxLog.d(TAG + " onZcoolBarMoreClick");
            if (isMine()) {
                LifeMessageListActivity.start(LifeProfileListActivity.this, false);
            }
        }

    }

}
