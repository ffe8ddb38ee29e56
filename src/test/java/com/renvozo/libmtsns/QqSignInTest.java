package com.renvozo.libmtsns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.share.ShareResultMessage;
import app.utils.SdkUtilsKt;

import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.renvozo.libmtsns.framwork.i.Platform;
import com.renvozo.libmtsns.framwork.i.PlatformActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Signing in with QQ: the QQ platform signs in through the QQ SDK and keeps the session it got. */
@RunWith(RobolectricTestRunner.class)
public class QqSignInTest {

    @Test
    public void signInKeepsTheQqSession() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Platform platform = SdkUtilsKt.getOrCreatePlatform(activity, PlatformTencent.class);
        assertSame(platform, SdkUtilsKt.getOrCreatePlatform(activity, PlatformTencent.class));
        assertFalse(platform.isAuthorized());
        int[] action = {0};
        ShareResultMessage[] result = new ShareResultMessage[1];
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onStatus(Platform p, int a, ShareResultMessage message, Object... custom) {
                action[0] = a;
                result[0] = message;
            }
        });

        platform.authorize();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Platform.ACTION_LOGIN, action[0]);
        assertNotNull(result[0]);
        assertEquals(0, result[0].code);
        assertFalse(SdkUtilsKt.readTencentOpenId(activity).isEmpty());
        assertFalse(SdkUtilsKt.readTencentToken(activity).isEmpty());
        assertTrue(platform.isAuthorized());
    }
}
