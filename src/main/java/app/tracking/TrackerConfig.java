/*
 * Mutable settings for a tracker, seeded in the constructor. Logging mode is OFF, collection and
 * privacy are on, and gid, uid and channel are empty strings. Only the NETWORK switcher is set,
 * and there is one slot per PrivacyControl and per SensitiveData value. The privacy slots get
 * defaults from PrivacyControl.setDefaultPrivacyControls, and a TeemoConfigFactory becomes the
 * data factory when it can be built.
 */
package app.tracking;

import android.app.Application;
import android.util.ArrayMap;

import app.log2.LogLevel;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.Switcher;
import com.teemo.base.setup.IUDataFactory;
import com.teemo.setup.TeemoConfigFactory;

import kotlin.jvm.internal.Intrinsics;

public final class TrackerConfig {
    public boolean enabled;
    public boolean started;
    public boolean logEnabled;

    public LogLevel logLevel;
    public LogLevel mode;

    public Application application;

    public boolean collectEnabled;
    public String gid;
    public String uid;
    public String channel;

    public ArrayMap<Switcher, Boolean> switchers;

    /**
     * Length equals the number of PrivacyControl values.
     */
    public boolean[] privacyControls;

    public boolean privacyEnabled;

    public IUDataFactory dataFactory;

    /**
     * Length equals the number of SensitiveData values, all starting at 0.
     */
    public int[] sensitiveDataSwitches;

    /**
     * @param application the application instance
     */
    public TrackerConfig(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        // Only mode is set to OFF; logLevel stays null, and enabled, started and logEnabled stay
        // false.
        LogLevel off = LogLevel.OFF;
        Intrinsics.checkNotNullExpressionValue(off, "OFF");
        mode = off;
        collectEnabled = true;

        gid = "";
        uid = "";
        channel = "";

        // Initial capacity 8; NETWORK, set to true below, is the only entry the constructor adds.
        switchers = new ArrayMap<>(8);
        privacyControls = new boolean[PrivacyControl.values().length];
        sensitiveDataSwitches = new int[SensitiveData.values().length];
        privacyEnabled = true;

        this.application = application;
        this.switchers.put(Switcher.NETWORK, true);

        PrivacyControl.setDefaultPrivacyControls(privacyControls);

        // Any Throwable from building the factory is swallowed and leaves dataFactory null.
        try {
            dataFactory = new TeemoConfigFactory();
        } catch (Throwable ignore) {

        }
    }
}
