/*
 * Loads the home configuration and keeps the latest copy in the static homeConfig. Each
 * construction reloads the cached JSON from SharedPreferences into that field. After each fetch,
 * onDataLoaded replaces the field with the non-null result and writes it back as JSON under the
 * same key. Both paths need AppConfig.application to be set first, or they throw.
 */
package app.community.feed.list;

import android.app.Application;
import android.content.SharedPreferences;

import common.mvvm.model.BaseModel;
import app.net.api.ServiceLocator;
import app.config.AppConfig;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.milera.community.bean.HomeConfigBean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

/**
 * homeConfig is static and shared by every instance. It is first seeded from SharedPreferences,
 * then replaced by each fetched config.
 */
public final class HomeConfigLoader extends BaseModel<HomeConfigBean> {
    public static HomeConfigBean homeConfig;

    /**
     * The two Intrinsics checks test constant arguments and so always pass; only the missing
     * application can throw here.
     */
    public HomeConfigLoader() {
        String string;
        Intrinsics.checkNotNullParameter("SHARED_KEY_HOME_CONFIG", "key");
        Intrinsics.checkNotNullParameter("", "defaultValue");
        Application application = AppConfig.application;
        if (application == null) {
            Intrinsics.throwUninitializedPropertyAccessException("application");
            throw null;
        }
        // Mode 0 is the private mode; a null preferences object or stored value falls back to an
        // empty string.
        SharedPreferences sp = application.getApplicationContext().getSharedPreferences("zc_inside_temp_shared_name", 0);
        if (sp == null) {
            string = "";
        } else {
            string = sp.getString("SHARED_KEY_HOME_CONFIG", "");
            if (string == null) {
                string = "";
            }
        }
        // A parse failure is only logged, so homeConfig keeps whatever value it had before this
        // instance was built.
        try {
            homeConfig = GsonUtils.fromJson(string, HomeConfigBean.class);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }


    @Override
    public Object onDataLoaded(HomeConfigBean data, Continuation<? super Unit> continuation) {
        // Null data skips both the field update and the write, so the previous config stays in
        // memory and on disk.
        HomeConfigBean homeConfigBean = (HomeConfigBean) data;
        // Each fetched config replaces homeConfig, including one seeded from the cache in the
        // constructor, and is persisted.
        if (homeConfigBean != null) {
            homeConfig = homeConfigBean;
            // Serialized with the same Gson utility that the constructor uses to read the cache,
            // so the stored text round-trips through fromJson.
            String json = GsonUtils.toJson(homeConfigBean);
            Intrinsics.checkNotNullExpressionValue(json, "toJson(result)");
            Intrinsics.checkNotNullParameter("SHARED_KEY_HOME_CONFIG", "key");
            Intrinsics.checkNotNullParameter(json, "value");
            Application application = AppConfig.application;
            if (application == null) {
                Intrinsics.throwUninitializedPropertyAccessException("application");
                throw null;
            }
            // Same file name and key as the constructor reads; apply writes asynchronously, so the
            // call returns without waiting for the disk.
            SharedPreferences sharedPreferences = application.getApplicationContext().getSharedPreferences("zc_inside_temp_shared_name", 0);
            if (!(sharedPreferences == null)) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                if (!(edit == null)) {
                    SharedPreferences.Editor putString = edit.putString("SHARED_KEY_HOME_CONFIG", json);
                    if (!(putString == null)) {
                        putString.apply();
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object fetchResponse(Continuation continuation) {
        // Asks for the home config with the fixed argument "android"; the result reaches
        // onDataLoaded through the base model.
        return ServiceLocator.getSplashAdManager().fetchHomeConfig("android", continuation);
    }
}
