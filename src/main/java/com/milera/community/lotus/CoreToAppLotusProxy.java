/*
 * Implements CoreToAppLotusApi as its LotusProxy, and @Keep stops code shrinking from removing it.
 * Each method answers the core module from app-side state: AppConfig.application for A/B codes,
 * channel, token and test codes; the top activity for screen size and re-login; and ViewUtils for
 * page tracking. fetchAbCodeList and fetchToken throw when the application is unset. fetchChannel
 * falls back to "setup" instead, and setIsInABTesting only logs the failure.
 */
package com.milera.community.lotus;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Display;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import app.base.util.ViewUtils;
import lib.member.account.AccountSdk;
import account.model.UserInfo;
import account.analytics.AccountStore;
import app.common.ActivityStageUtil;
import app.config.AppConfig;
import app.abtest.ABTestingManager;
import app.base2.BaseApplication;
import app.build.MapChannelConfig;
import app.build.EvaConfig;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.library.lotus.base.LotusProxy;
import com.milera.core.lotus.CoreToAppLotusApi;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

@Keep
@LotusProxy("CoreToAppLotusApi")
public final class CoreToAppLotusProxy implements CoreToAppLotusApi {
    @Override
    public String fetchAbCodeList() {
        Application application = AppConfig.application;
        if (application != null) {
            // A null result fails the check on the next line with an exception.
            String value = ABTestingManager.getAbInfo(application, false, false, -1);
            Intrinsics.checkNotNullExpressionValue(value, "getABTestingCodes(Global.application)");
            return value;
        }
        // This call always throws. The following throw only satisfies Java's rule that the method
        // must end in a return or a throw.
        Intrinsics.throwUninitializedPropertyAccessException("application");
        throw null;
    }

    @Override
    public String fetchChannel() {
        // This is returned when the application is unset or the channel config has no channel.
        String channel = "setup";
        // AppContext.attachBaseContext sets AppConfig.application to the same instance
        Application application = AppConfig.application;
        if (application != null) {
            MapChannelConfig mapChannelConfig = (MapChannelConfig) EvaConfig.getChannelConfig(application);
            String channel2 = mapChannelConfig.channel;
            if (channel2 != null) {
                channel = channel2;
            }
        }
        return channel;
    }

    @Override
    public int[] fetchResolution() {
        Activity topActivity = ActivityStageUtil.getTopActivity();
        int width = 0;
        int height = 0;
        // With no activity in front, the result is {0, 0}.
        if (topActivity == null) {
            return new int[]{0, 0};
        }
        DisplayMetrics dm = new DisplayMetrics();
        Display display = topActivity.getWindowManager().getDefaultDisplay();
        // The result is {width, height} in pixels, taken from the top activity's default display
        // in its current orientation.
        display.getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        return new int[]{width, height};
    }

    @Override
    public String fetchToken() {
        Application application = AppConfig.application;
        String token = "";
        if (application == null) {
            Intrinsics.throwUninitializedPropertyAccessException("application");
            throw null;
        }
        UserInfo userInfo = AccountStore.INSTANCE.loadUser(application);
        if (userInfo != null) {
            token = userInfo.getAppToken();
        }
        // Gives an empty string when no user is stored or the user has no token.
        return token == null ? "" : token;
    }

    @Override
    public void loginOut() {
        // Logout happens first. A login screen opens only if an activity is in front; otherwise
        // the user is just logged out.
        AccountSdk.logout(BaseApplication.sApplication.getApplicationContext());
        final AppCompatActivity topActivity = ActivityStageUtil.getTopActivity();
        if (topActivity != null) {
            AccountSdk.login(topActivity, null);

        }
    }

    @Override
    public void setIsInABTesting(String codes) {
        Intrinsics.checkNotNullParameter(codes, "codes");
        if (!TextUtils.isEmpty(codes)) {
            LogUtils.dTag("CoreToAppLotusApi", Intrinsics.stringPlus("setIsInABTesting codes : ", codes));
            try {
                // Splits on commas with no limit. "12,abc, 34" keeps 12, while "abc" and " 34"
                // fail to parse and are skipped. Because -1 marks a failure, a literal "-1" is
                // skipped too.
                List<String> split = StringsKt.split(codes, new String[]{","}, false, 0);
                if (!split.isEmpty()) {
                    SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
                    for (String it : split) {
                        int keys = -1;
                        try {
                            keys = Integer.parseInt(it);
                        } catch (Exception e) {
                            // not a number: the code is skipped
                        }
                        if (keys != -1) {
                            sparseBooleanArray.put(keys, true);
                        }
                    }
                    // The manager is called only when at least one code parsed. An unset
                    // application throws here, but the outer catch logs that exception instead of
                    // passing it on.
                    if ((sparseBooleanArray.size() != 0)) {
                        Application application = AppConfig.application;
                        if (application != null) {
                            ABTestingManager.setCodesInTesting(application, sparseBooleanArray);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("application");
                            throw null;
                        }
                    }
                }
            } catch (Exception e) {
                // Every failure in parsing or storing is logged and swallowed, so callers never
                // see an exception.
                LogUtils.e((Throwable) e);
            }
        }
    }

    @Override
    public void analysisEventPageEnd(String pageId) {
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        // Passes the id straight to tracking. A null id throws on the check above.
        ViewUtils.trackPageEnd(pageId);
    }

    @Override
    public void analysisEventPageStart(String pageId) {
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        ViewUtils.trackPageStart(pageId);
    }

}
