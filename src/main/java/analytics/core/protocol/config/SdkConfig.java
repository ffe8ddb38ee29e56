package analytics.core.protocol.config;

import android.content.Context;

import analytics.core.protocol.api.DeviceDataListener;
import analytics.core.protocol.api.ExtraInfoProvider;
import analytics.core.protocol.api.RequestExecutor;
import app.storage2.StorageManager2;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.SensitiveDataControl;
import com.renvozo.library.analytics.base.content.Switcher;

/**
 * What the analytics SDK's parts (the event store, the GID request, device data readers) read of
 * their host: the analytics context or the data finder's.
 */
public interface SdkConfig {

    void initialize();

    boolean isInitialized();

    /** Whether this host runs in the app's main process (its persistent store, its network refreshes). */
    default boolean isEnabled() {
        return app.misc.util.AppUtils2.isMainProcess(getContext());
    }

    Context getContext();

    default String getAppId() {
        return null;
    }

    String getAppKey();

    int getChannelId();

    StorageManager2 getCollectorSettings();

    DeviceDataListener getDataListener();

    default String getExtraData() {
        return null;
    }

    ExtraInfoProvider getExtraInfoProvider();

    short getProtocolVersion();

    RequestExecutor getRequestExecutor();

    SensitiveDataControl getSensitiveDataControl(SensitiveData data);

    default String getServerRegion() {
        return null;
    }

    boolean isDebugMode();

    /** Whether the test servers and keys are used. */
    default boolean isTestEnvironment() {
        return false;
    }

    boolean isTestMode();

    boolean isReportEnabled();

    void refreshConfig();

    boolean isSwitcherOn(Switcher switcher);

    boolean isPrivacyAllowed(PrivacyControl control);
}
