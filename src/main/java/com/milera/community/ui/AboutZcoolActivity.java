/*
 * Shows the about screen: a title bar, the app name and version, an item that opens the app store
 * page for this package, and an item that opens the privacy page in the in-app browser. Each click
 * is first reported to the event tracker with the activity tag plus the item name.
 */
package com.milera.community.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milera.androidxx.Axx;
import com.milera.androidxx.util.AndroidUtil;
import com.milera.androidxx.util.ContextUtil;
import com.milera.community.util.ToastUtil;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.data.WebUrlManager;
import com.milera.thirdplatform.ZcoolEvent;

public class AboutZcoolActivity extends SwipeBackLoginSessionActivity {

    private static final String TAG = "AboutZcoolActivity";
    private ZcoolBar zcoolBar;
    private TextView versionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_zcool_activity);
        zcoolBar = new ZcoolBar(this);
        zcoolBar.setTitle(R.string.about_zcool_activity_bar_title);

        versionInfo = (TextView) findViewByID(R.id.version_info);
        versionInfo.setText(getVersionInfo());

        findViewById(R.id.item_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onClick#item_like");
                // Returns false when no store app can take the request; the user then sees a toast
                // asking for one.
                boolean ok = AndroidUtil.openMarketOrIgnore(getPackageName());
                if(!ok){
                    ToastUtil.show("需要安装软件商店");
                }
            }
        });

        findViewByID(R.id.item_statement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onClick#item_statement");
                WebUrlManager.getInstance().browse("http://m.community.example/privacy.do","关于隐私",true,true);
            }
        });
    }

    /**
     * Joins the build's app name and version name; for example an app name of App and version
     * 2.3.1 give App V2.3.1.
     */
    private String getVersionInfo(){
        return Axx.getBuildConfigAdapter().getAppName() + " V" + Axx.getBuildConfigAdapter().getVersionName();
    }

    /**
     * Subclass adds nothing; it only gives the screen its own bar type.
     */
    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(Activity activity) {
            super(activity);
        }
    }
}
