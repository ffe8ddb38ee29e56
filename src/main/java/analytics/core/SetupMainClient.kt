/*
 * Prepares the analytics client once its context is ready. It stores device identifiers when they
 * are missing, seeds the gid listener with the current gid, and adds a fixed set of handlers to
 * the settings, session, event, raw and device lists of the context's registry, then posts a
 * session flush task. The nested listener reacts to gid results only when the id or status
 * changes: it sends a forced local broadcast, tracks a gid_change event when the id text differs,
 * and passes the new values to a callback. Privacy switch changes clear cached gid state. Switcher
 * updates run at once if the context is initialized and are deferred otherwise.
 */
package analytics.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.annotation.RestrictTo
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import analytics.core.data.DataProvider
import analytics.core.protocol.api.ExtraInfoProvider
import analytics.core.protocol.api.RequestResult
import network.HttpCallback
import network.HttpClient
import app.storage2.StorageKey
import app.misc.util.AppUtils3
import app.misc.util.DeviceIdUtils
import app.context.SwitchersUpdateTask
import app.context.TeemoContext
import analytics.params.ParamEvent
import app.eventdb.AppParams
import app.eventdb.EventStore
import com.app.library.analytics.core.log.DebugLogger
import analytics.log.TeemoLog
import app.settings.params.AppListStats
import com.app.library.analytics.core.params.EnvStats
import com.app.library.analytics.core.params.SettingsParams
import analytics.thread.AsyncExecutor
import analytics.thread.AnalyticsThread
import app.report.launch.SessionFlushTask
import gid.request.GidManager
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.core.provider.ActivityTaskProvider
import com.renvozo.library.analytics.sdk.db.EventContentProvider
import analytics.event.AppLifecycleMonitor
import analytics.event.PelviBexRequester
import analytics.event.GidTrigger
import com.tracker.event.LaunchTrigger
import analytics.event.PermissionRetryTask
import java.lang.ref.WeakReference

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class SetupMainClient(config: AnalyticsFacade.Builder) : AnalyticsClient(config), HttpCallback {

    /**
     * Keeps the last gid and status it handled so that repeated results are ignored; onReady seeds
     * both fields, so the first result after start is compared against real state rather than null
     * and 0.
     */
    class GidChangedListener(private val callback: ValueListener?) : ExtraInfoProvider {

        var gid: String? = null
        var gidStatus = 0

        override fun onGidChanged(d: RequestResult?) {
            val id = d?.id
            val status = d?.status ?: 0
            // Example: stored gid "a" with status 1, then a result with id "a" and status 2 passes
            // this check only because the status differs, so the broadcast goes out but the
            // gid_change event below is skipped.
            if (!AppUtils3.isEqualOrEmpty(gid, id) || gidStatus != status) {
                val teemoContext = TeemoContext.getInstance()
                // Without a context instance the broadcast and event are skipped, but the fields
                // are still updated and the callback still runs, so the change is not reported
                // again later.
                if (teemoContext != null) {
                    val intent = Intent("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE")
                    intent.putExtra("REQUEST_PARAM_FORCE", true)
                    val localBroadcastManager =
                        LocalBroadcastManager.getInstance(teemoContext.appContext)
                    localBroadcastManager.sendBroadcast(intent)

                    // Only a change in the id text tracks the event; a null old or new gid is sent
                    // as an empty string.
                    if (!TextUtils.equals(gid, id)) {
                        AnalyticsFacade.trackEvent(
                            3,
                            1,
                            "gid_change",
                            ParamEvent.Param("old_gid", gid ?: ""),
                            ParamEvent.Param("new_gid", id ?: "")
                        )
                    }
                }
                // The fields are updated after the event is built, so old_gid carries the previous
                // value.
                gid = id
                gidStatus = status

                callback?.putValue(id, status)
            }
        }
    }

    class AbTestReceiver : BroadcastReceiver() {

        var marker: AnalyticsMarker? = null

        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    var receiver: AbTestReceiver? = null

    /**
     * True only on Android 11 (API R) or newer with config.defaultOn set; it is computed once and
     * also passed to PermissionRetryTask in onReady.
     */
    private val activityTaskEnabled =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && config.defaultOn

    init {
        // Set during construction, so the flag is already in place before onReady registers any
        // handlers.
        ActivityTaskProvider.enabled = activityTaskEnabled
    }

    override fun isSyncEnabled(): Boolean {
        return true
    }

    override fun initCore(teemoContext: TeemoContext) {
    }

    override fun configure(builder: TeemoContext.Builder) {
        builder.debugMode = true
        // The builder's executor is GidManager.gidProvider, so the context built from this builder
        // runs work through that provider.
        builder.executor = GidManager.gidProvider
    }

    override fun onReady(teemoContext: TeemoContext) {
        val storage = teemoContext.dataStore
        val appContext = teemoContext.appContext
        // The UUID is written only while the stored value is empty, so an id kept from an earlier
        // start is never replaced.
        if (TextUtils.isEmpty(storage[StorageKey.GLOBAL_UUID])) {
            storage.put(
                StorageKey.GLOBAL_UUID,
                DeviceIdUtils.getDeviceId(appContext, null, teemoContext)
            )
        }
        // Without this seed, gid would still be null at the first result, and
        // TextUtils.equals(null, id) would be false, so a gid_change event with an empty old_gid
        // would be tracked for a gid that was already known.
        if (teemoContext.reporter is GidChangedListener) {
            val info = teemoContext.loggerFactory?.execute(teemoContext, false)
            if (info != null) {
                (teemoContext.reporter as GidChangedListener).gid = info.id
                (teemoContext.reporter as GidChangedListener).gidStatus = info.status
            }
        }
        if (!teemoContext.isReportEnabled()) {
            if (TextUtils.isEmpty(storage[StorageKey.ANDROID_ID])) {
                storage.put(
                    StorageKey.ANDROID_ID,
                    DeviceIdUtils.getAndroidIdIfAllowed(appContext, null, teemoContext)
                )
            }
        }
        val registry = teemoContext.settings
        val settingsParams = SettingsParams()
        registry.settingsType.add(DebugLogger())
        // One GidTrigger instance goes into both the settings and session lists, so both paths
        // share its state; PelviBexRequester, AppListStats and SettingsParams below are shared the
        // same way.
        GidTrigger().also {
            registry.settingsType.add(it)
            registry.sessionType.add(it)
        }
        registry.settingsType.add(EnvStats())
        registry.eventType.add(LaunchTrigger(this))
        AppListStats().also {
            registry.sessionType.add(it)
            registry.deviceType.add(it)
        }

        // The monitor receives the event and session lists. It is also registered as a content
        // observer with descendants enabled, so changes to the built URI or any URI beneath it
        // reach it.
        AppLifecycleMonitor.instance.let {
            it.inject(registry.eventType)
            it.pageListenerInjector.inject(registry.sessionType)
            // the activity task provider tells it when the app comes to the front and leaves it
            appContext.contentResolver.registerContentObserver(Uri.parse(AppUtils3.buildContentUri(appContext, "")), true, it)
        }
        registry.sessionType.add(AppParams.INSTANCE)
        // A weak reference lets the content provider reach the event list without keeping it from
        // being collected.
        EventContentProvider.eventsRef = WeakReference(registry.eventType)
        PelviBexRequester().also {
            registry.settingsType.add(it)
            registry.sessionType.add(it)
        }
        registry.rawType.add(settingsParams)
        registry.sessionType.add(settingsParams)
        registry.settingsType.add(PermissionRetryTask(false, activityTaskEnabled))
        // the session the launch's events are stored under
        AnalyticsThread.INSTANCE.postTask(SessionFlushTask(null))
        val channel: String? = null
        if (!TextUtils.isEmpty(channel)) {
            EventStore.putGlobalParam(core.appContext, "channel", channel)
        }
        val packageDigits: String? = null
        if (!TextUtils.isEmpty(packageDigits)) {
            EventStore.putGlobalParam(core.appContext, "package_digits", packageDigits)
        }
        val ads: String? = null
        if (!TextUtils.isEmpty(ads)) {
            EventStore.putGlobalParam(core.appContext, "ads", ads)
            GidManager.cachedAds = null
        }
        val uid: String? = null
        if (!TextUtils.isEmpty(uid)) {
            EventStore.putGlobalParam(core.appContext, "uid", uid)
        }
        TeemoLog.info("SetupMainClient", "On initialized done!")
    }

    override fun createExtraInfoProvider(listener: ValueListener?): ExtraInfoProvider {
        return GidChangedListener(listener)
    }

    /**
     * Nothing happens unless the value actually changes. On a change, the cached gid info is
     * cleared, DataProvider is marked as not loaded, and SwitchTrackTask runs on the async
     * executor with the new value.
     */
    override fun onSwitchChanged(enabled: Boolean) {
        val oldEnabled = core.privacyEnabled
        core.privacyEnabled = enabled
        if (enabled != oldEnabled) {
            GidManager.cachedInfo = null
            DataProvider.loaded = false
            AsyncExecutor.instance.execute(SwitchTrackTask(this, enabled))
        }
    }

    override fun setSwitches(enabled: Boolean, vararg switchers: Switcher) {
        val teemoContext = core
        if (teemoContext != null && teemoContext.isInitialized()) {
            // The copy keeps later changes to the caller's array out of the queued task; the
            // deferred branch below passes the caller's array as is.
            val originSwitchers = switchers.copyOf()
            AsyncExecutor.instance.execute(
                SwitchersUpdateTask(
                    teemoContext.switcherManager,
                    enabled,
                    originSwitchers
                )
            )
        } else {
            AsyncExecutor.instance.execute(SwitcherDelayTask(this, enabled, switchers))
        }
    }

    override fun onResult(l: Long, response: HttpClient.HttpResponse2) {
    }

    /**
     * With no receiver set, the marker is dropped.
     */
    override fun onInitialized(marker: AnalyticsMarker?) {
        receiver?.marker = marker
    }
}
