/*
 * Profile tab fragment: it inflates its layout and sets up a bar with a title, search and message
 * actions. It then commits a MainActivityTabContentLoginUserProfileFragment into
 * R.id.user_profile_content, and that child renders the profile rows.
 */
package com.milera.community.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milera.androidxx.AxxLog;
import com.milera.base.app.BaseFragment;
import com.milera.base.ui.ZcoolBarMessageTitleSearch;
import com.milera.community.R;
import com.milera.community.util.ZcoolBarMessageBinder;

public class MainActivityTabContentLoginUserProfile extends BaseFragment {

    private static final String TAG = "MainActivityTabContentLoginUserProfile";

    private ZcoolBar zcoolBar;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.main_activity_tab_content_login_user_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        zcoolBar = new ZcoolBar(this);
        zcoolBar.getTitle().setText(R.string.main_activity_tab_content_user_profile_bar_title);

        // Commits a new child on every onViewCreated, replacing any child the container already
        // holds, including one restored from saved state.
        getChildFragmentManager().beginTransaction().replace(R.id.user_profile_content, new MainActivityTabContentLoginUserProfileFragment()).commit();
    }

    private class ZcoolBar extends ZcoolBarMessageTitleSearch {

        public ZcoolBar(BaseFragment attachFragment){
            super(attachFragment);
            ZcoolBarMessageBinder.bind(this);
        }

        @Override
        protected void onZcoolBarSearchClick(View view){
            // Search opens SearchActivity with no extras, whether or not anyone is logged in.
            AxxLog.d("MainActivityTabContentLoginUserProfile" + "onZcoolBarSearchClick");

            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
        }

        @Override
        protected void onZcoolBarMessageClick(View view){
            AxxLog.d("MainActivityTabContentLoginUserProfile onZcoolBarMessageClick");
            // The notices screen opens only for a positive id from Utils.getLoginUserIdOrDirect,
            // passed as the "user_id" extra; any other value starts nothing here.
            int loginUserId = Utils.getLoginUserIdOrDirect();
            if (loginUserId > 0) {
                Intent intent = new Intent(getActivity(), NoticesActivity.class);
                intent.putExtra("user_id", loginUserId);
                startActivity(intent);
            }
        }
    }
}
