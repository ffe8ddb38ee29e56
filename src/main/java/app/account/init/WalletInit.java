/*
 * Points the wallet payment module at an environment. Mode 1 selects SETUP_TEST1 and any other
 * mode SETUP_RELEASE. That value picks RequestExecutor.BASE_URL, turns PayLog on only for
 * SETUP_TEST1 and is stored as PayAnalytics.payEnv. It also stores the application context in
 * CommonUtils.appContext and clears the ChannelManager state.
 */
package app.account.init;

import android.app.Application;
import android.content.Context;

import app.pay.CommonUtils;
import mtpay.analytics.PayAnalytics;
import app.pay.wechat.state.ChannelManager;
import mtpay.util.PayLog;
import app.pay.network.core.executor.RequestExecutor;

public final class WalletInit extends AppInitializer {

    private static final int SETUP_BETA2 = 2;
    private static final int SETUP_RELEASE = 0;
    private static final int SETUP_TEST1 = 1;
    private static final int SETUP_TEST2 = 4;
    private static final String TAG_ERROR_UNKNOWN_ENTER_CONTEXT = "unknown enter context: ";

    @Override
    public void onInit(Application application, int mode) {
        int isSetUp;
        if (mode == 1) {
            isSetUp = SETUP_TEST1;
        } else {
            isSetUp = SETUP_RELEASE;
        }

        // getApplicationContext() is applied twice. If the first result is null, a warning is
        // logged and CommonUtils.appContext is set to null.
        Context enterContext = application.getApplicationContext();
        Context applicationContext = null;
        if (enterContext != null) {
            applicationContext = enterContext.getApplicationContext();
        } else {
            PayLog.warn(TAG_ERROR_UNKNOWN_ENTER_CONTEXT + enterContext);
        }
        boolean flag = isSetUp == SETUP_TEST1;
        CommonUtils.appContext = applicationContext;

        // Example: mode 1 gives SETUP_TEST1 and the pre2 base URL; mode 0 or 3 gives SETUP_RELEASE
        // and the release URL.
        if (isSetUp != SETUP_RELEASE) {
            if (isSetUp != SETUP_TEST1) {
                if (isSetUp == SETUP_BETA2) {
                    RequestExecutor.BASE_URL = "https://beta-api.wallet.renvozo.com/";
                } else if (isSetUp == SETUP_TEST2) {
                    RequestExecutor.BASE_URL = "http://pre1-api.wallet.renvozo.com";
                }
            } else {
                RequestExecutor.BASE_URL = "http://pre2-api.wallet.renvozo.com/";
            }

        } else {
            RequestExecutor.BASE_URL = "https://api.wallet.renvozo.com/";

        }

        PayLog.enabled = flag;
        // Each init clears the channel state.
        ChannelManager.getInstance().state = null;
        PayAnalytics.payEnv = isSetUp;
    }
}
