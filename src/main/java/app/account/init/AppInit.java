/*
 * Starts the analytics tracker once per process. It builds a TrackerConfig from the user-agreement
 * state, merges new user data from the config's data factory into BaseConstants, then stores a
 * main- or sub-process agent in CaseTracker.sTracker under the CaseTracker lock. A later call
 * returns early once sTracker is set. After the user agrees, doneIfUserAgree turns on the
 * tracker's NETWORK switcher and calls setAgentEnabled(false) on it, at most once per instance
 * because of the done flag.
 */
package app.account.init;

import android.app.Application;

import app.data.assembler.AbsAgent;
import app.data.assembler.SetupMainAgent;
import app.data.assembler.SetupSubAgent;
import app.analytics.data.model.UserData;
import app.community.util.UserAgreementHelper;
import analytics.core.protocol.config.BaseConstants;
import app.log2.LogLevel;
import app.log2.Logger2;
import app.misc.util.AppUtils2;
import app.tracking.CaseTracker;
import app.tracking.TrackerConfig;
import app.tracking.log.TrackLogger;
import app.net.url.AppMode;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.teemo.base.setup.IUDataFactory;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Objects;

public final class AppInit extends AppInitializer {
    private static final String TAG = "[DataFinder]-";

    @Override
    public void onInit(Application application, int flags) {
        // Whether the user has accepted the agreement; it feeds the NETWORK switcher, and its
        // inverse sets logEnabled.
        boolean agreed = UserAgreementHelper.isAgreed();

        CaseTracker caseTracker = CaseTracker.INSTANCE;

        TrackerConfig config = new TrackerConfig(application);
        LogLevel level = LogLevel.ERROR;
        config.logLevel = level;
        config.mode = level;
        config.started = false;
        config.switchers.put(Switcher.NETWORK, false);
        config.switchers.put(Switcher.NETWORK, agreed);

        config.logEnabled = !agreed;
        // Tracking is off only when AppMode.defaultMode is 3; every other mode leaves it enabled.
        config.enabled = !(AppMode.defaultMode == 3);

        if (config.application == null)
            throw new InvalidParameterException("mApplication isn't null.");

        long startTime = System.currentTimeMillis();

        // When a tracker already exists, everything below is skipped, the user-data merge
        // included.
        synchronized (caseTracker) {
            if (CaseTracker.sTracker != null) {
                // Errors are logged only when TrackLogger.logLevel is 6 or lower. The info logs
                // below need 4 or lower.
                if (6 >= TrackLogger.logLevel) {
                    Logger2.e(TAG, "MTDataFinder", "Already Ready!");
                }
                return;
            }
        }

        // Without a data factory, BaseConstants keeps its data and only an info log notes it.
        IUDataFactory factory = config.dataFactory;
        if (factory != null) {
            BaseConstants baseConstants = BaseConstants.INSTANCE;
            UserData user = factory.create();
            UserData current = BaseConstants.config;
            if (current.uid.isEmpty()) {//体现为未被初始化
                BaseConstants.updateConfig(user);
            } else if (Objects.equals(current.uid, user.uid)) {
                // Same uid as the current data: nothing is changed, even if other fields differ.
                Logger2.d("[Base-Constants]", "not need reset the same ul " + user.uid);
            } else {
                // fields left empty in the new data keep the current values
                String deviceId = user.deviceId.length() == 0 ? current.deviceId : user.deviceId;
                String guestId = user.guestId.length() == 0 ? current.guestId : user.guestId;
                String buildType = user.buildType.length() == 0 ? current.buildType : user.buildType;
                String loginToken = user.loginToken.length() == 0 ? current.loginToken : user.loginToken;
                String accessToken = user.accessToken.length() == 0 ? current.accessToken : user.accessToken;
                // Example: current channel "a" with new channel "" keeps "a"; new channel "b"
                // gives "b".
                String channel = user.channel.length() == 0 ? current.channel : user.channel;
                String model = user.model.length() == 0 ? current.model : user.model;
                String brand = user.brand.length() == 0 ? current.brand : user.brand;
                // The tag array falls back when it has no elements.
                String[] extraTags = user.extraTags.length == 0 ? current.extraTags : user.extraTags;
                String osVersion = user.osVersion.length() == 0 ? current.osVersion : user.osVersion;
                String appVersion = user.appVersion.length() == 0 ? current.appVersion : user.appVersion;
                String screenSize = user.screenSize.length() == 0 ? current.screenSize : user.screenSize;
                String language = user.language.length() == 0 ? current.language : user.language;
                // The two ints fall back on zero or negative values: a new sdkVersion of 0 keeps
                // the current one, while 5 replaces it.
                int sdkVersion = user.sdkVersion <= 0 ? current.sdkVersion : user.sdkVersion;
                int platformId = user.platformId <= 0 ? current.platformId : user.platformId;
                String region = user.region.length() == 0 ? current.region : user.region;
                String country = user.country.length() == 0 ? current.country : user.country;
                String timezone = user.timezone.length() == 0 ? current.timezone : user.timezone;
                String locale = user.locale.length() == 0 ? current.locale : user.locale;
                // The new uid is taken. The other fields change one field
                // by field.
                BaseConstants.updateConfig(new UserData(user.uid, deviceId,
                        guestId, buildType, loginToken, accessToken,
                        channel, model, brand, osVersion, appVersion,
                        screenSize, language,
                        extraTags, sdkVersion, platformId, region,
                        country, timezone, locale
                ));
            }
        } else if (4 >= TrackLogger.logLevel) {
            Logger2.i(TAG, "MTDataFinder", "may lost config");
        }

        Application app = config.application;
        boolean[] privacyControls = config.privacyControls;
        PrivacyControl control = PrivacyControl.C_RUNNING_APP_PROCESS;
        // The result decides the agent type and is also stored as privacyEnabled;
        // privacyControls[12] is passed as the flag.
        boolean main = AppUtils2.isMainProcessFlag(app, privacyControls[12]);
        synchronized (caseTracker) {
            try {
                config.privacyEnabled = main;
                // Main process gets a SetupMainAgent, any other process a SetupSubAgent. A
                // constructor exception leaves sTracker null and ends onInit before the timing
                // log, so a later call passes the early check again.
                CaseTracker.sTracker = main ? new SetupMainAgent(config) : new SetupSubAgent(config);
            } catch (Exception e) {
                String message = "fatal error, Init failure:" + e;
                if (6 >= TrackLogger.logLevel) {
                    Logger2.e(TAG, "MTDataFinder", message);
                }
                return;
            }
        }

        long endTime = System.currentTimeMillis();
        // Example: start 1000 ms and end 1042 ms give "TimeElapsed(Teemo.setup):42ms".
        Object[] args = {"Teemo.setup", endTime - startTime};
        if (4 >= TrackLogger.logLevel) {
            String message = String.format("TimeElapsed(%s):%sms", Arrays.copyOf(args, 2));
            Logger2.i(TAG, "MTDataFinder", message);
        }
    }

    @Override
    public void doneIfUserAgree() {
        // done makes the body run once per instance; later calls return at once.
        if (done) return;
        done = true;

        // Each step reads CaseTracker.sTracker afresh and skips when it is null, so a call made
        // before onInit has created a tracker sets done without changing anything.
        AbsAgent tracker = CaseTracker.sTracker;
        if (tracker != null) {
            tracker.setSwitcherEnabled(Switcher.NETWORK, true);
        }
        AbsAgent currentTracker = CaseTracker.sTracker;
        if (currentTracker != null) {
            currentTracker.setAgentEnabled(false);
        }
    }
}
