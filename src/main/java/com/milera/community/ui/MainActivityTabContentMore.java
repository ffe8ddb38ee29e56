/*
 * More tab fragment: it sets up a bar with a fixed title and wires its search and message clicks.
 * It places a MainActivityTabContentMoreFragment into R.id.more_content only when that container
 * is still empty.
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

public class MainActivityTabContentMore extends BaseFragment {

    private static final String TAG = "MainActivityTabContentMore";

    private ZcoolBar zcoolBar;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.main_activity_tab_content_more, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        zcoolBar = new ZcoolBar(this);
        zcoolBar.getTitle().setText("更多");

        // replace() installs a new child only when no child is already present, so a restored
        // child is kept.
        if (getChildFragmentManager().findFragmentById(R.id.more_content) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.more_content, new MainActivityTabContentMoreFragment()).commit();
        }
    }

    /**
     * Bar for this tab; it is registered with ZcoolBarMessageBinder as soon as the base
     * constructor returns.
     */
    private class ZcoolBar extends ZcoolBarMessageTitleSearch {

        public ZcoolBar(BaseFragment attachFragment){
            super(attachFragment);
            ZcoolBarMessageBinder.bind(this);
        }

        @Override
        protected void onZcoolBarSearchClick(View view){
            AxxLog.d("MainActivityTabContentMore" + "onZcoolBarSearchClick");
            // Search opens SearchActivity with no extras and needs no login.
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
        }

        @Override
        protected void onZcoolBarMessageClick(View view){
            AxxLog.d("MainActivityTabContentMore onZcoolBarMessageClick");
            // As in the other tabs, notices open only when Utils.getLoginUserIdOrDirect yields a
            // positive id, which is passed as the "user_id" extra.
            int loginUserId = Utils.getLoginUserIdOrDirect();
            if (loginUserId > 0) {
                Intent intent = new Intent(getActivity(), NoticesActivity.class);
                intent.putExtra("user_id", loginUserId);
                startActivity(intent);
            }
        }
    }
}
