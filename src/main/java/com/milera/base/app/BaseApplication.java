/*
 * Sets up process-wide services at app start: lifecycle tracking runs in every process, while
 * cookies, location polling, the background service and category preloading start only in the main
 * process. Subclasses override the login hooks, whose defaults here report no user.
 */
package com.milera.base.app;

import android.content.Intent;

import com.milera.androidxx.app.AxxApplication;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.androidxx.util.ProcessUtil;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.data.CookiesManager;
import com.milera.base.data.GpsManager;
import com.milera.base.data.SimpleCategoryManager;

public class BaseApplication extends AxxApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // 注册activity生命周期监听
        ActivityLifecycleManager.getInstance().register(this);

        if (ProcessUtil.isMajorProcess()) {
            // 初始化cookies管理器
            CookiesManager.getInstance().init();
            // gps信息获取
            GpsManager.getInstance().start();

            // 启动底层服务
            startBaseService();

            // 初始化下文章分类信息, 以便外部调用时更快
            ThreadPool.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // The returned instance is discarded; only the setup work of this call, done
                    // on a pool thread, is wanted.
                    SimpleCategoryManager.getInstance();
                }
            });
        }
    }

    private void startBaseService() {
        Intent intent = new Intent(this, BaseService.class);
        startService(intent);
    }

    /**
     * A user id of 0 here, with the null login intent below, means no logged-in user until a
     * subclass overrides them.
     */
    public int getLoginUserId() {
        return 0;
    }

    public Intent getLoginIntent() {
        return null;
    }

    public void logout() {

    }

}
