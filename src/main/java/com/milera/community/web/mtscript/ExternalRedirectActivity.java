/*
 * Acts as an invisible hop for an incoming link. The intent's data URI is offered to UrlOpenHelper
 * first and, if that does not open it, to RouterController, after which the activity finishes. On
 * gaining focus it also records whether the display has a cutout.
 */
package com.milera.community.web.mtscript;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.router.RouterController;
import app.script.UrlOpenHelper;
import app.im.util.NotchUtil;
import app.storage3.MmkvUtil;

import com.blankj.utilcode.util.LogUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ExternalRedirectActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri data = getIntent().getData();
        LogUtils.dTag("RouterController", Intrinsics.stringPlus("handAction --> uri: ", data));
        boolean handled = false;
        if (data != null) {
            if (UrlOpenHelper.tryOpenUrl(this, data.toString())) {
                handled = true;
            }
            if (!handled) {
                RouterController.INSTANCE.execute(data, this);
            }
        }

        // Runs even when the intent carries no data, so the activity never stays on screen.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Skipped on devices NotchUtil reports as notched; the in-memory cache and the
            // "notchKey" preference are updated together, and only if the "spNotch" file opens.
            if (!NotchUtil.hasNotch()) {
                boolean hasDisplayCutout = NotchUtil.hasDisplayCutout();
                MmkvUtil mmkvUtil = MmkvUtil.INSTANCE;
                Intrinsics.checkNotNullParameter("spNotch", "fileName");
                SharedPreferences openPreferences = MmkvUtil.openPreferences("spNotch", false);
                if (openPreferences != null) {
                    NotchUtil.prefNotchCache = hasDisplayCutout;
                    openPreferences.edit().putBoolean("notchKey", hasDisplayCutout).apply();
                }
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
