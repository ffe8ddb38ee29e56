/*
 * An activity with no UI that reads a target from the query of its intent's data URI, opens the
 * matching screen and finishes. Only network_settings is recognised, matched without regard to
 * case. A missing URI, an empty target or an unknown target is logged, and the activity finishes
 * without starting anything.
 */
package com.milera.base.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.milera.androidxx.AxxLog;
import com.milera.base.app.BaseActivity;
import com.milera.base.lang.Objects;

public class RedirectActivity extends BaseActivity {

    private static final String TAG = "RedirectActivity";

    public static final String TARGET_NETWORK_SETTINGS = "network_settings";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleRedirect();
        // finish runs after every outcome of handleRedirect, so this activity never stays on
        // screen.
        finish();
    }

    private void handleRedirect() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            AxxLog.e(TAG + " uri is null");
            return;
        }
        // For example, a data URI whose query is target=NETWORK_SETTINGS yields
        // "NETWORK_SETTINGS", which matches below.
        String target = uri.getQueryParameter("target");
        AxxLog.d(TAG + " target:" + target);
        if (Objects.isEmpty(target)) {
            AxxLog.e(TAG + " target is empty");
            return;
        }
        if (redirectToNetworkSettings(target)) {
            return;
        }
        AxxLog.e(TAG + " unknown target:" + target);
    }

    private boolean redirectToNetworkSettings(String target) {
        if (TARGET_NETWORK_SETTINGS.equalsIgnoreCase(target)) {
            // ACTION_SETTINGS opens the system settings screen.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
            return true;
        }
        return false;
    }
}
