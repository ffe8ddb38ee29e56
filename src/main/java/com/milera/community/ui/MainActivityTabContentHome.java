/*
 * Home tab fragment: it inflates a layout whose content area holds a Ui2ContentView child driven
 * by MainActivityTabContentHomeHandler, and it places a bar with message and filter actions on
 * top. A filter click logs an event and opens MainHomeFilterActivity for a result. When that
 * result comes back as RESULT_OK under this fragment's request code, onActivityResult finds the
 * handler through the child fragment and asks it to refresh. Message clicks open the notices
 * screen only for a positive login user id.
 */
package com.milera.community.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.ContextUtil;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.BaseFragment;
import com.milera.base.ui.ZcoolBarMessageLogoFilter;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.community.R;
import com.milera.community.ui2.MainActivityTabContentHomeHandler;
import com.milera.community.ui2.MainHomeFilterActivity;
import com.milera.community.util.ZcoolBarMessageBinder;
import com.milera.thirdplatform.ZcoolEvent;

public class MainActivityTabContentHome extends BaseFragment {

    private static final String TAG = "MainActivityTabContentHome";
    /**
     * Shared by the filter launch in ZcoolBar and the switch in onActivityResult; both must use
     * this constant for the refresh to happen.
     */
    private static final int REQUEST_CODE_HOME_FILTER = 1;

    private ZcoolBar mZcoolBar;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.main_activity_tab_content_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mZcoolBar = new ZcoolBar(this);
        {
            // Reuses a child already in the container, such as one restored by the child fragment
            // manager; only a missing child or one of another type gets replaced. The handler
            // travels as a class name under the "handler" argument, and the host activity must be
            // a BaseActivity for the cast to succeed.
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.content);
            if (!(fragment instanceof Ui2ContentView)) {
                Bundle args = new Bundle();
                args.putString("handler", MainActivityTabContentHomeHandler.class.getName());
                fragment = Ui2ContentView.newInstance((BaseActivity)getActivity(), args);
                getChildFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
            }
        }
    }

    /**
     * Returns null while the fragment is not available or the container holds no Ui2ContentView.
     * Otherwise it casts the child's handler, which assumes the child was created with the handler
     * class set in onViewCreated.
     */
    @Nullable
    public MainActivityTabContentHomeHandler getUi2Handler(){
        MainActivityTabContentHomeHandler handler = null;
        if (isAvailable()) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.content);
            if (fragment instanceof Ui2ContentView) {
                handler = (MainActivityTabContentHomeHandler)((Ui2ContentView) fragment).getUi2ContentViewHandler();
            }
        }
        return handler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Super runs first for every code; after that, only a RESULT_OK from the filter screen
        // triggers a refresh, and cancelled results or other request codes are ignored.
        switch (requestCode){
            case REQUEST_CODE_HOME_FILTER:
                if(resultCode == Activity.RESULT_OK){
                    MainActivityTabContentHomeHandler handler = getUi2Handler();
                    if(handler != null){
                        handler.refresh();
                    }
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private class ZcoolBar extends ZcoolBarMessageLogoFilter {

        public ZcoolBar(BaseFragment attachFragment){
            super(attachFragment);
            ZcoolBarMessageBinder.bind(this);
        }

        @Override
        protected void onZcoolBarFilterClick(View view){
            ZcoolEvent.onEvent(ContextUtil.get(), "MainActivityTabContentHome#openHomeFilter");
            AxxLog.d("MainActivityTabContentHome onZcoolBarFilterClick");
            Intent intent = new Intent(getActivity(), MainHomeFilterActivity.class);
            startActivityForResult(intent, REQUEST_CODE_HOME_FILTER);
        }

        @Override
        protected void onZcoolBarMessageClick(View view){
            AxxLog.d("MainActivityTabContentHome onZcoolBarMessageClick");
            int loginUserId = Utils.getLoginUserIdOrDirect();
            if (loginUserId > 0) {
                Intent intent = new Intent(getActivity(), NoticesActivity.class);
                intent.putExtra("user_id", loginUserId);
                startActivity(intent);
            }
        }
    }
}
