/*
 * Settings screen with links to account binding, message settings and about pages, a switch for
 * fetching images on metered networks, a cache-clear item and a logout button. update syncs the
 * views with SessionManager, ImageFetchManager and FrescoManager. It runs on creation, after
 * logout and whenever the login session changes.
 */
package com.milera.community.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.kyleduo.switchbutton.SwitchButtonHelper;
import com.milera.androidxx.data.FrescoManager;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.SizeUtil;
import com.milera.community.util.ToastUtil;
import com.milera.base.app.BaseActivity;
import com.milera.base.data.ImageFetchManager;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.v2.data.SessionManager;
import com.milera.thirdplatform.ZcoolEvent;

public class SettingsActivity extends SwipeBackLoginSessionActivity {

    private static final String TAG = "SettingsActivity";

    private ZcoolBar zcoolBar;

    private SwitchButton meteredButton;

    private View clearCache;

    private TextView clearCacheTip;

    private View logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        zcoolBar = new ZcoolBar(this);
        zcoolBar.setTitle(R.string.settings_activity_bar_title);
        findViewById(R.id.item_bind_account).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZcoolEvent.onEvent(ContextUtil.get(), "SettingsActivity#onClick#item_bind_account");
                // Opens the binding page only when getLoginUserIdOrDirect returns a positive id;
                // otherwise nothing is started here.
                int userId = Utils.getLoginUserIdOrDirect();
                if (userId > 0) {
                    Intent intent = new Intent(SettingsActivity.this, ThirdBindActivity.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.item_message).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZcoolEvent.onEvent(ContextUtil.get(), "SettingsActivity#onClick#item_message");
                // Same positive-id gate as account binding, applied to message settings.
                int userId = Utils.getLoginUserIdOrDirect();
                if (userId > 0) {
                    Intent intent = new Intent(SettingsActivity.this, MessageSettingsActivity.class);
                    startActivity(intent);
                }
            }
        });
        meteredButton = (SwitchButton) findViewByID(R.id.item_fetch_image_switch_button);
        SwitchButtonHelper.setOnColor(meteredButton, 0xFFFFD102);
        meteredButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ZcoolEvent.onEvent(ContextUtil.get(), "SettingsActivity#onClick#item_fetch_image_switch_button#" + isChecked);
                // Every toggle is written straight to ImageFetchManager, and update reads it back
                // to set the switch.
                ImageFetchManager.getInstance().setFetchOnMetered(isChecked);
            }
        });
        clearCache = findViewByID(R.id.item_clear_cache);
        clearCache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZcoolEvent.onEvent(ContextUtil.get(), "SettingsActivity#onClick#item_clear_cache");
                FrescoManager.getInstance().clearCache();
                // The tip is blanked directly instead of reading the cache size again through
                // update.
                clearCacheTip.setText(null);
                ToastUtil.show("成功清除缓存");
            }
        });
        // Looked up inside the cache item. It is assigned before any click can reach the listener
        // above, which uses it.
        clearCacheTip = (TextView) findViewByID(clearCache, R.id.item_clear_cache_tip);
        findViewById(R.id.item_about_zcool).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZcoolEvent.onEvent(ContextUtil.get(), "SettingsActivity#onClick#item_about_zcool");
                startActivity(new Intent(SettingsActivity.this, AboutZcoolActivity.class));
            }
        });
        logout = findViewByID(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZcoolEvent.onEvent(ContextUtil.get(), "SettingsActivity#onClick#logout");
                logout();
            }
        });
        update();
    }

    private void logout() {
        SessionManager.getInstance().logout();
        // update runs before finish so the views reflect the logged-out state while the activity
        // closes.
        update();
        ToastUtil.show("成功退出帐号");
        finish();
    }

    private void update() {
        // Logout is offered only while a session is logged in.
        if (SessionManager.getInstance().isLogin()) {
            logout.setVisibility(View.VISIBLE);
        } else {
            logout.setVisibility(View.GONE);
        }
        meteredButton.setChecked(ImageFetchManager.getInstance().isFetchOnMetered());
        // A size of zero or less leaves the tip blank; otherwise SizeUtil turns the byte count
        // into a readable size.
        if (FrescoManager.getInstance().getCacheSize() > 0) {
            String cacheSize = SizeUtil.getHumanSizeFromByte(FrescoManager.getInstance().getCacheSize());
            clearCacheTip.setText(cacheSize);
        } else {
            clearCacheTip.setText(null);
        }
    }

    @Override
    protected void onLoginSessionChanged() {
        super.onLoginSessionChanged();
        update();
    }

    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
        }

    }

}
