package app.cache.kit;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.common.ToastUtil;

import com.milera.community.R;

/**
 * Debug menu entry: switches the backend environment the app starts with next time
 * (1 PRE, 2 BETA, 3 RELEASE, in turn). The app start reads the stored value (SHARED_KEY_CACHE_ENV)
 * over its channel default.
 */
public final class EnvSwitchKit extends BaseMenuItem {

    public static final String PREFS = "zc_inside_temp_shared_name";
    public static final String KEY = "SHARED_KEY_CACHE_ENV";

    public final int getIcon() {
        return R.mipmap.ic_launcher;
    }

    public final int getName() {
        return R.string.text_switch_net_env;
    }

    @Override
    public boolean perform(@NonNull Activity activity) {
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(PREFS, 0);
        int current = prefs.getInt(KEY, 3);
        int next = current >= 3 || current < 1 ? 1 : current + 1;
        prefs.edit().putInt(KEY, next).apply();
        ToastUtil.show("environment " + (next == 1 ? "PRE" : next == 2 ? "BETA" : "RELEASE") + " after restart");
        return true;
    }
}
