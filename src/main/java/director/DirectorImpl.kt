/*
 * Wires up the app's monitoring stack once, when the director is constructed, driven by a
 * cloud-control configuration. The configuration is first loaded from a local cache file. In the
 * main process, a fresh copy is fetched in the background. Every monitor switch and threshold is
 * then resolved from that config, with builder values as fallbacks. The resolved settings feed the
 * watchdog, slow-method/ANR tracing, launch timing, performance, memory and crash collectors.
 * Modules are collected into two lists during init and then initialised and hooked into activity
 * lifecycle callbacks. Later config updates only reach the launch performance monitor.
 */
package director

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RestrictTo
import com.renvozo.library.appcia.control.MTControlBean
import com.renvozo.library.appcia.memory.bean.MtMemoryBean
import app.data.assembler.PelviBexRetryRunnable
import app.data.assembler.PelviBexTask
import app.data.assembler.UploadRecord as RetryPolicy
import app.build.MapChannelConfig as ChannelInfo
import app.build.EvaConfig
import app.observer.record.StorageRecord.RecordField as EventParam
import analytics.core.AnalyticsFacade
import app.misc.util.AppUtils3
import app.misc.util.ThreadUtils
import belvaren.anr.AnrMonitor
import belvaren.anr.BelvaRenListener
import trace.config.TraceConfig
import app.apm.ApmManager
import app.lifecycle3.ActivityLifecycleTracker
import app.lifecycle3.ActivityWatcher
import c.v.g.e.b.logging.AndroidLogPrinter
import c.v.g.e.b.logging.Logger2
import c.v.g.e.b.plugin.Module as AppModule
import c.v.g.e.b.plugin.Module
import c.v.g.e.b.plugin.Refreshable
import c.v.g.e.b.services.ServiceRegistry
import app.watchdog.StackDumper
import app.watchdog.WatchDogThread
import app.concurrent.TaskExecutor
import c.v.g.e.b.util.AppState
import com.vendor.sdk.monitor.base.util.DeviceLevel
import c.v.g.e.b.util.MemoryUtils
import c.v.g.e.b.util.OrderedQueue
import c.v.g.e.b.util.ProcessUtils
import app.launch.AppLaunch.Config
import app.launch.listener.LaunchListener
import pelvibex.PelviBexCallback
import pelvibex.PelviBexManager
import pelvibex.ControlBeanHolder
import pelvibex.ControlConfigListener
import crash.collector.CrashConfig
import crash.collector.MtCrashCollector
import app.crash.oom.PuffHprofUploader
import app.crash.collect.LooperThresholds
import com.vendor.sdk.monitor.launch.LaunchTracker
import app.sdk.library.perf.memory.MemoryConfig
import app.sdk.library.perf.memory.MemoryModule
import app.sdk.library.perf.memory.MemoryConfigBuilder
import memory.monitor.MemoryMonitor
import com.renvozo.library.appcia.memory.bean.MtMemoryBean.MemoryRecord
import memory.monitor.RecordComparator
import memory.monitor.MemoryRecordStorage as RecordStore
import memory.scheduler.MemoryScheduler
import com.vendor.sdk.monitor.performance.LaunchMonitor
import app.tracking.CaseTracker
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * Base class for the director; a subclass supplies the remaining LaunchListener members. Its
 * constructor does all setup, and the open init* methods are called from it, so an override runs
 * while the subclass's own properties are not yet initialised.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
abstract class DirectorImpl(
    val application: Application,
    val builder: Config
) : LaunchListener, ControlConfigListener {

    /**
     * Set only by initMonitor when the LaunchMonitor is built; it stays null if that construction
     * throws, which turns updateMonitor into a no-op.
     */
    var launchModule: LaunchMonitor? = null

    val lock = Any()

    //内部使用的apm相关初始化参数
    val apmManager = ApmManager(application, builder.debugMode, null, builder.channel, null)

    val lifecycleCallbacks = ActivityLifecycleTracker()
    /**
     * Passed to LaunchTracker and LaunchMonitor so those modules can call back into start().
     */
    val callback = DirectorCallback(this)
    /**
     * Modules initialised first in the constructor; filled by initLaunchModule and initMonitor
     * before the init loop runs.
     */
    val modules = LinkedList<AppModule>()

    /**
     * Modules initialised after `modules`; filled by the ANR block and initMemoryMonitor.
     */
    var deferredModules = LinkedList<Module>()

    /**
     * Assigned from PelviBexManager.configBean before any resolve* call; every later lookup
     * depends on that order, otherwise the lateinit access throws.
     */
    lateinit var mControlState: ControlBeanHolder

    init {
        AppState.initialized = builder.debugMode
        AppState.application = application

        val logPrinter = AndroidLogPrinter(Log.VERBOSE)
        // Replaces the first printer slot under the printers lock and flushes log lines queued
        // before a printer existed.
        synchronized(Logger2.printers) {
            Logger2.printers[0] = logPrinter
            Logger2.flushPending(logPrinter)
        }

        val logLevel = builder.logLevel
        // Rejects levels outside Log.VERBOSE..Log.ASSERT, so a bad builder level aborts
        // construction right after logging is set up.
        if (logLevel > Log.ASSERT || logLevel < Log.VERBOSE) {
            throw IllegalArgumentException("value must be between VERBOSE and ASSERT!")
        }
        synchronized(Logger2::class.java) { Logger2.level = logLevel }
        Logger2.active = false

        // 云控配置：先读取本地缓存
        val options = PelviBexManager.ControlState()
        // The listener is this instance, so onConfigUpdated is the hook that reacts to newer
        // configs.
        options.application = application
        options.listener = this
        PelviBexManager.callbackState = options
        val optionsContext = options.application
        if (optionsContext != null) {
            // Reads the cached config from filesDir; a missing or unreadable file yields an empty
            // string, which is still handed to the parser.
            val config = AppUtils3.readMappedString(File(optionsContext.filesDir, "mtac_cc_config")) ?: ""
            PelviBexManager.cachedConfig = config
            PelviBexManager.configBean.parseConfig(MTControlBean.ConfigParser.parseResponse(config))
        }

        // 主进程中拉取云控配置
        val fetchContext = PelviBexManager.callbackState?.application
        if (fetchContext != null) {
            // The remote fetch happens only in the main process; other processes keep using the
            // cached config.
            if (!ProcessUtils.isMainProcess(fetchContext)) {
                Logger2.debug("MTPelviBex", "isMainProcess false, ignore fetchControlConfig")
            } else {
                val queryContext: Context? = PelviBexManager.callbackState?.application
                val query: String
                if (queryContext == null) {
                    query = "{}"
                } else {
                    var info: PackageInfo? = null
                    try {
                        // If the package lookup fails, versionCode falls back to 0.
                        info = queryContext.packageManager.getPackageInfo(queryContext.packageName, 0)
                    } catch (e: PackageManager.NameNotFoundException) {
                    }
                    val versionCode = info?.versionCode ?: 0
                    val channel: String? = (EvaConfig.getChannelConfig(queryContext) as ChannelInfo).channel
                    val sdkInt = Build.VERSION.SDK_INT
                    val model = Build.MODEL
                    val brand = Build.BRAND
                    val gid = AnalyticsFacade.getGid()
                    val map = HashMap<String, String>(10)
                    map["app_version"] = versionCode.toString()
                    // A null channel becomes the text "null" here, because Kotlin's toString on a
                    // null String? returns that.
                    map["channel"] = channel.toString()
                    map["brand"] = brand
                    map["device_model"] = model
                    map["os_version"] = sdkInt.toString()
                    map["sdk_version"] = 4001008L.toString()
                    // gid is sent only when it is non-empty, so the JSON may carry six or seven
                    // keys.
                    if (!TextUtils.isEmpty(gid)) {
                        map["gid"] = gid
                    }
                    query = AppUtils3.toJsonString(map)
                }
                val controlCallback = PelviBexCallback()
                val retryPolicy = RetryPolicy(3, 10000L)
                val task = PelviBexTask("cia", query, null, controlCallback)
                // The fetch and its retries run on a background thread, so construction does not
                // wait for the network; everything below uses the cached config.
                ThreadUtils.runOnBackground(PelviBexRetryRunnable(task, retryPolicy))
            }
        }

        // At this point configBean holds the config parsed from the cache file above.
        mControlState = PelviBexManager.configBean

        //pelviBexService设置
        ServiceRegistry.services["CLOUD_CONTROL_SERVICE"] = PelviBexManager.INSTANCE

        // -100 表示云控未下发该值
        val dumpStackInternal = mControlState.controlBean.dump_stack_internal
        // Falls back to 1000 ms when the cloud sends -100, e.g. a value of 500 gives a 500 ms
        // interval.
        StackDumper.minIntervalMs = if (dumpStackInternal != -100) dumpStackInternal else 1000

        // With no cloud value, the watchdog defaults to on only below Android Q.
        WatchDogThread.enabled = mControlState.resolveFlag(
            mControlState.controlBean.watch_dog_sw,
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
        )

        //ANR监控
        try {
            val anrSw: Boolean = mControlState.resolveSlowMethodSw(builder.useSampling)
            val channelInGnum: Boolean = mControlState.isInGnumList(builder.channel)
            // Tracing turns on if either the cloud switch is set or the channel is in the list
            // checked by isInGnumList.
            val enabled = anrSw || channelInGnum
            if (!enabled) {
                AnrMonitor.stop()
            } else {
                val slowMethodSamplingRate: Int? = mControlState.resolveIntOverride(
                    mControlState.controlBean.slow_method_sw,
                    mControlState.controlBean.slow_method_sample_rate,
                    builder.startupThreshold
                )
                // reportedValues stores strings, so a null override is recorded as "null".
                mControlState.reportedValues["slow_method_sample_rate"] =
                    slowMethodSamplingRate.toString()

                var slowMethodThreadWhiteList: ArrayList<String>? = builder.ignoredPages
                // The builder's ignoredPages list is replaced only when slow_method_sw is 1 and
                // the cloud list is non-null; the whitelist is reported only in that case.
                if (mControlState.controlBean.slow_method_sw == 1) {
                    if (mControlState.controlBean.slow_method_thread_whiteList != null) {
                        slowMethodThreadWhiteList = mControlState.controlBean.slow_method_thread_whiteList
                    }
                    mControlState.reportedValues["slow_method_thread_whiteList"] =
                        slowMethodThreadWhiteList.toString()
                }

                val slowMethodThreshold: Int? =
                    mControlState.resolveIntOverride(
                        mControlState.controlBean.slow_method_sw,
                        mControlState.controlBean.slow_method_threshold,
                        builder.idleThreshold
                    )
                mControlState.reportedValues["slow_method_threshold"] =
                    slowMethodThreshold.toString()

                val maxThreadNumThreshold: Int? = mControlState.resolveIntOverride(
                    mControlState.controlBean.slow_method_sw,
                    mControlState.controlBean.slow_method_max_threshold,
                    TraceConfig.uploadLimit
                )
                mControlState.reportedValues["slow_method_max_threshold"] =
                    maxThreadNumThreshold.toString()
                TraceConfig.update(
                    builder.warmThreshold, slowMethodSamplingRate, slowMethodThreshold,
                    builder.priority, builder.frameThreshold,
                    maxThreadNumThreshold, enabled, builder.stableWindow, builder.coldThreshold,
                    builder.maxDelay,
                    slowMethodThreadWhiteList,
                    mControlState.resolveSlowMethodUploadAllThread(builder.filterEnabled ?: true),
                    null,
                    mControlState.resolveSlowMethodThreadSamplingSw(builder.reportOnFailure ?: false),
                    mControlState.resolveSlowMethodThreadStackSw(builder.verbose),
                    mControlState.resolveSlowMethodCpuTimeSw(false),
                    mControlState.isInGnumList(builder.channel)
                )
                // The listener is added only when tracing is enabled and TraceConfig.update
                // succeeded; any throw in this block skips it but lets the rest of the constructor
                // continue.
                deferredModules.add(BelvaRenListener())
            }
        } catch (t: Throwable) {
            Logger2.log(Log.ERROR, "director", t, "can't add anr")
        }

        // These three calls must run before the module loops below, since they fill the modules
        // and deferredModules lists.
        initLaunchModule()
        initMonitor()
        initMemoryMonitor()

        val appHotStartInternal = mControlState.controlBean.app_hot_start_internal
        // A cloud value of -100 falls back to a delay of 0.
        ActivityWatcher.delaySeconds = if (appHotStartInternal != -100) appHotStartInternal else 0
        ActivityWatcher.resumed = true
        // Listeners registered before this point are told now whether this is the main process.
        for (watcherCallback in ActivityWatcher.pendingListeners) {
            watcherCallback.onStateChanged(ProcessUtils.isMainProcess(AppState.application))
        }
        lifecycleCallbacks.addListener(ActivityWatcher.INSTANCE)
        // The watcher is added to the tracker before registration, so it sees the first activity
        // events.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        // Each module is initialised; those implementing the lifecycle Listener are also
        // subscribed to activity events.
        modules.forEach { module ->
            module.init(application)
            if (module is ActivityLifecycleTracker.Listener) {
                lifecycleCallbacks.addListener(module)
            }
        }
        deferredModules.forEach { module ->
            module.init(application)
            if (module is ActivityLifecycleTracker.Listener) {
                lifecycleCallbacks.addListener(module)
            }
        }

        // Crash collection is configured last, after every monitor module has been initialised.
        initCrash()
    }

    /**
     * 崩溃检测的初始化
     */
    private fun initCrash() {
        // The whole crash setup is wrapped in try/catch, so a failure is logged and leaves crash
        // collection uninitialised without failing construction.
        try {
            val crashSw = mControlState.resolveFlag(
                mControlState.controlBean.crash_sw,
                builder.trackFragments
            )
            mControlState.reportedValues["crash_sw"] = crashSw.toString()

            val customErrorSw = mControlState.resolveFlag(
                mControlState.controlBean.custom_error_sw,
                builder.trackFragments
            )
            mControlState.reportedValues["custom_error_sw"] = customErrorSw.toString()
            // Both the crash and custom-error switches off means MtCrashCollector.init is never
            // called.
            if (!crashSw && !customErrorSw) {
                return
            }
            val data = LooperThresholds()
            // Each looper threshold starts from LooperThresholds' own default and is replaced only
            // when resolveIntOverride, gated by crash_sw, returns non-null.
            data.wallTimeLimit = mControlState.resolveIntOverride(
                mControlState.controlBean.crash_sw,
                mControlState.controlBean.looper_system_msg_threshold,
                data.wallTimeLimit
            ) ?: data.wallTimeLimit

            data.cpuTimeLimit = mControlState.resolveIntOverride(
                mControlState.controlBean.crash_sw,
                mControlState.controlBean.looper_normal_msg_in_idle_threshold,
                data.cpuTimeLimit
            ) ?: data.cpuTimeLimit
            data.stackTimeLimit = mControlState.resolveIntOverride(
                mControlState.controlBean.crash_sw,
                mControlState.controlBean.looper_idle_internal,
                data.stackTimeLimit
            ) ?: data.stackTimeLimit
            data.timeWindow = mControlState.resolveIntOverride(
                mControlState.controlBean.crash_sw,
                mControlState.controlBean.looper_max_msg,
                data.timeWindow
            ) ?: data.timeWindow
            data.eventCount = mControlState.resolveIntOverride(
                mControlState.controlBean.crash_sw,
                mControlState.controlBean.looper_msg_threshold,
                data.eventCount
            ) ?: data.eventCount
            data.minCount = mControlState.resolveIntOverride(
                mControlState.controlBean.crash_sw,
                mControlState.controlBean.looper_stack_max_num,
                data.minCount
            ) ?: data.minCount

            val enableJavaLeak = mControlState.resolveSwitch(
                mControlState.controlBean.crash_sw,
                mControlState.controlBean.crash_java_leak_sw,
                builder.trackServices
            )
            // The two hprof switches are gated by crash_java_leak_sw, not crash_sw.
            val isCropHprof = mControlState.resolveSwitch(
                mControlState.controlBean.crash_java_leak_sw,
                mControlState.controlBean.crash_dump_crop_hprof_sw,
                false
            )
            val isFullHprof = mControlState.resolveSwitch(
                mControlState.controlBean.crash_java_leak_sw,
                mControlState.controlBean.crash_dump_full_hprof_sw,
                builder.trackHotStart
            )

            val crashReportSubProcess = mControlState.resolveSwitch(
                mControlState.controlBean.crash_sw,
                mControlState.controlBean.crash_subProcess_upload_sw,
                builder.trackColdStart
            )
            val crashConfig = CrashConfig()
            crashConfig.started = builder.debugMode
            crashConfig.application = application
            crashConfig.oomEnabled = builder.trackWarmStart
            crashConfig.crashConfig = null
            crashConfig.slowMethodEnabled = builder.debugEnabled
            crashConfig.javaCrashEnabled = crashSw
            crashConfig.activityEnabled = customErrorSw
            crashConfig.debugMode = false
            crashConfig.anrEnabled = mControlState.resolveSlowMethodSw(builder.useSampling)
            crashConfig.controlBean = data
            val crashSwValue = mControlState.controlBean.crash_sw
            val looperOtherInfoSw = mControlState.controlBean.looper_other_info_sw
            // Looper collection needs crash_sw == 1 and looper_other_info_sw == 1; any other
            // value, including -100, leaves it off.
            crashConfig.looperEnabled = crashSwValue == 1
                    && looperOtherInfoSw != -100
                    && looperOtherInfoSw == 1
            crashConfig.memoryEnabled = enableJavaLeak
            mControlState.resolveIntOverride(
                mControlState.controlBean.crash_sw,
                mControlState.controlBean.crash_java_f_anr,
                60000
            )
            crashConfig.threadEnabled = crashReportSubProcess
            crashConfig.diskspaceEnabled = isCropHprof
            crashConfig.hprofEnabled = isFullHprof
            val puffConfig = PuffHprofUploader.PuffConfig2()
            // The uploader is configured with the token "appcia" and file type "hprof".
            puffConfig.token = "appcia"
            puffConfig.fileType = "hprof"
            crashConfig.callback = puffConfig
            crashConfig.nativeCrashEnabled = false
            MtCrashCollector.init(crashConfig)

        } catch (t: Throwable) {
            Logger2.log(Log.ERROR, "director", t, t.toString())
        }
    }

    /**
     * Ignores the success flag and re-reads configBean. Only the launch performance monitor is
     * refreshed; the memory, crash, ANR and launch-time settings keep their construction-time
     * values.
     */
    override fun onConfigUpdated(success: Boolean) {
        mControlState = PelviBexManager.configBean
        updateMonitor()
    }

    /**
     * Also stores the gid into builder.channel. The apm context update is skipped when apm or its
     * apmContext is null.
     */
    override fun setGid(gid: String?) {
        builder.channel = gid
        apmManager.gid = gid
        apmManager.apm?.apmContext?.setGid(gid)
    }

    /**
     * 启动时间模块
     */
    open fun initLaunchModule() {
        // Computed for reporting; the same flag is resolved again for the add decision below.
        val launchSw = mControlState.resolveFlag(
            mControlState.controlBean.launch_sw,
            builder.enabled
        )
        mControlState.reportedValues["launch_sw"] = launchSw.toString()

        if (mControlState.resolveFlag(
                mControlState.controlBean.launch_sw,
                builder.enabled
            )) {
            // LaunchTracker joins `modules`, so it is initialised in the first loop of the
            // constructor.
            modules.add(LaunchTracker(builder.recorder, callback))
        }
    }

    /**
     * 性能监控所用的module
     */
    open fun initMonitor() {
        // A throw here is only logged as a warning; no LaunchMonitor is added and launchModule
        // stays null.
        try {
            LaunchMonitor(
                application, callback,
                mControlState.resolveDiskspaceSw(builder.trackActivities),
                mControlState.resolveMinDls(builder.idleTimeout),
                mControlState.resolveMaxDls(builder.maxCacheBytes),
                mControlState.resolveDlLevel(builder.retryCount),
                mControlState.resolveDiskspaceSampleRate(builder.maxRecords)
            ).also {
                modules.add(it)
                this.launchModule = it
            }
        } catch (t: Throwable) {
            Logger2.warn("director", t.toString())
        }
    }

    /**
     * Sets up the memory monitor's static state, schedules its loop and peak samplers, and always
     * ends by queuing the MemoryModule into deferredModules, even on the device-level early
     * return. The only path that adds nothing is when both the memory switch and the list check
     * are false.
     */
    open fun initMemoryMonitor() {
        //初始化内存监控

        //应用是否使用内存监控配置
        val memorySw = mControlState.resolveFlag(
            mControlState.controlBean.memory_sw,
            builder.uploadEnabled
        )

        // Membership in the list checked by isInGnumList forces the monitor on and bypasses
        // sampling below.
        val background = mControlState.isInGnumList(builder.channel)
        if (!memorySw && !background) {
            return
        }
        //polling_cycle 轮询周期
        val memoryPollingCycle = mControlState.resolveIntOverride(
            mControlState.controlBean.memory_sw,
            mControlState.controlBean.memory_polling_cycle,
            5
        ) ?: 5

        val sampleRate = mControlState.resolveIntOverride(mControlState.controlBean.memory_sw, mControlState.controlBean.memory_sample_rate,
            builder.batchSize
        ) ?: builder.batchSize

        //峰值监控
        val peakEnabled = mControlState.run {
            // Peak monitoring follows mem_peak_sw only when memory_sw is 1 and mem_peak_sw was
            // delivered; otherwise the builder's reportEnabled decides.
            val rootSw = controlBean.memory_sw
            val mpSw = controlBean.mem_peak_sw
            if (rootSw == 1 && mpSw != -100) {
                //当主开关为开，
                mpSw == 1
            } else builder.reportEnabled
        }

        val peakTimeInterval = mControlState.resolveIntOverride(mControlState.controlBean.memory_sw, mControlState.controlBean.mem_peak_time_interval, builder.flushInterval)
            ?: builder.flushInterval
        val peakCacheNum = mControlState.resolveIntOverride(mControlState.controlBean.memory_sw, mControlState.controlBean.mem_peak_cache_num, builder.timeoutMs)
            ?: builder.timeoutMs
        val peakThreshold = mControlState.resolveIntOverride(mControlState.controlBean.memory_sw, mControlState.controlBean.mem_peak_threshold, builder.maxAttempts)
            ?: builder.maxAttempts
        val peakDeviceLevel = mControlState.resolveIntOverride(
            mControlState.controlBean.memory_sw,
            mControlState.controlBean.mem_peak_device_level,
            builder.errorCode
        ) ?: builder.errorCode

        val memoryModule = MemoryModule()
        val configBuilder = MemoryConfigBuilder()
        configBuilder.pollingCycle = memoryPollingCycle
        configBuilder.sampleRate = sampleRate
        configBuilder.context = application
        configBuilder.background = background
        configBuilder.peakEnabled = peakEnabled
        configBuilder.peakTimeInterval = peakTimeInterval
        configBuilder.peakLevel = builder.successCode
        configBuilder.peakCacheNum = peakCacheNum
        configBuilder.peakThreshold = peakThreshold
        configBuilder.deviceLevel = peakDeviceLevel
        val config = MemoryConfig(configBuilder)

        Logger2.debug("MtMemory", "init m-monitor config")
        val context = config.context
        MemoryMonitor.mContext = context
        MemoryMonitor.config = config
        MemoryMonitor.minRssPage = config.peakLevel.toLong()
        val cacheSize = config.peakThreshold
        // A non-positive cache size falls back to a queue of 3 peak records.
        MemoryMonitor.peakQueueSize = if (cacheSize <= 0) 3 else cacheSize
        MemoryMonitor.mMemoryLoopStorage = RecordStore(context)
        // Loop and peak records go to separate stores; the peak store uses the name "lw_mpr".
        MemoryMonitor.mMemoryPeakStorage = RecordStore(config.context, "lw_mpr")
        ServiceRegistry.services["MEMORY_MONITOR_SERVICE"] = MemoryMonitor

        // 上报内存监控初始化事件
        val params = LinkedList<EventParam>()
        // The init event is sent before the sampling decision, so it is tracked whether or not the
        // monitor ends up running.
        CaseTracker.INSTANCE.track(2, 1, "appcia_memory_footprint_init", 103, *params.toTypedArray())

        // 按采样率决定是否开启监控
        if (!config.background && !(config.sampleRate > Math.random() * 100)) {
            MemoryMonitor.sampling = false
            MemoryMonitor.enabled = false
        } else {
            MemoryMonitor.enabled = true
            Logger2.debug("MtMemory", "real run m loop monitor")
            val loopTask = MemoryMonitor.startTask
            val pollingPeriod = config.pollingCycle.toLong()
            // Scheduling is guarded by the scheduler lock, and a new loop is started only when
            // none exists or the previous one was cancelled, so repeated init never runs two
            // loops. The first run starts immediately.
            synchronized(MemoryScheduler.INSTANCE) {
                val loopFuture = MemoryScheduler.reportFuture
                if (loopFuture == null || loopFuture.isCancelled) {
                    MemoryScheduler.reportFuture = MemoryScheduler.executor.scheduleAtFixedRate(
                        loopTask, 0L, pollingPeriod, TimeUnit.SECONDS
                    )
                }
            }
            if (!config.peakEnabled) {
                Logger2.debug("MtMemory", "not m-p monitor")
            } else {
                // A negative configured device level skips the device check entirely.
                if (config.deviceLevel >= 0) {
                    val levelContext = config.context
                    var level = DeviceLevel.level
                    // The computed level is cached in DeviceLevel.level, so it is calculated once
                    // per process.
                    if (level < 0) {
                        // 根据内存大小与屏幕短边计算设备等级
                        val totalMemory = MemoryUtils.INSTANCE.getTotalMemory(levelContext)
                        val unit = 1024L
                        // Bytes divided by 1024 twice gives whole megabytes.
                        val totalMb = totalMemory / unit / unit
                        val displayMetrics = levelContext.applicationContext.resources.displayMetrics
                        var width = displayMetrics.widthPixels
                        val height = displayMetrics.heightPixels
                        // width becomes the shorter screen side, whatever the orientation.
                        if (width > height) {
                            width = height
                        }
                        Logger2.debug("MtCIABase", "apply custom LevelStrategy $totalMb mb - $width")
                        var computedLevel = 1
                        // For a short side of at least 1080: 10240 MB or more gives 3, 7168–10239
                        // gives 2, 5120–7167 keeps 1, and less gives 0; e.g. 1080 wide with 8192
                        // MB gives level 2.
                        if (width >= 1080) {
                            if (totalMb >= 10240L) {
                                computedLevel = 3
                            } else if (totalMb < 7168L) {
                                if (totalMb < 5120L) {
                                    computedLevel = 0
                                }
                            } else {
                                computedLevel = 2
                            }
                        } else if (width < 720) {
                            if (totalMb < 2048L) {
                                computedLevel = 0
                            }
                        } else if (totalMb < 4096L) {
                            if (totalMb < 2048L) {
                                computedLevel = 0
                            }
                        } else {
                            computedLevel = 2
                        }
                        DeviceLevel.level = computedLevel
                        level = computedLevel
                    }
                    // Too weak a device skips peak sampling but still queues the MemoryModule
                    // before returning; the loop monitor scheduled above keeps running.
                    if (level < config.deviceLevel) {
                        Logger2.debug(
                            "MtMemory",
                            "dl not enough " + level + " vs " + config.deviceLevel + " not m-p monitor"
                        )
                        deferredModules.add(memoryModule)
                        return
                    }
                }
                Logger2.debug("MtMemory", "real run m p monitor")
                val bean = MtMemoryBean()
                bean.setMemory_total(MemoryUtils.INSTANCE.getTotalMemory(MemoryMonitor.mContext))
                bean.setLaunch_time(MemoryMonitor.launchTime)
                bean.setCia_sdk_version("4.1.0")
                val memoryInfo = LinkedList<MemoryRecord>()
                bean.setMemory_info(memoryInfo)
                // The ordered queue is built over the same list the bean reports as memory_info,
                // so peak records land directly in the bean.
                MemoryMonitor.peakQueue = OrderedQueue<MemoryRecord>(MemoryMonitor.peakQueueSize, memoryInfo, RecordComparator() as Comparator<MemoryRecord>)
                MemoryMonitor.memoryBean = bean
                val peakTask = MemoryMonitor.peakSampler
                // The initial delay comes from peakCacheNum and the period from peakTimeInterval,
                // both in milliseconds; as with the loop, an existing uncancelled sampler is left
                // alone.
                val initialDelay = config.peakCacheNum.toLong()
                val period = config.peakTimeInterval.toLong()
                synchronized(MemoryScheduler.INSTANCE) {
                    val peakFuture = MemoryScheduler.checkFuture
                    if (peakFuture == null || peakFuture.isCancelled) {
                        MemoryScheduler.checkFuture = MemoryScheduler.executor.scheduleAtFixedRate(
                            peakTask, initialDelay, period, TimeUnit.MILLISECONDS
                        )
                    }
                }
            }
        }
        deferredModules.add(memoryModule)
    }

    open fun updateMonitor() {
        // Re-resolves the same five values used when the LaunchMonitor was built and pushes them
        // into it; it does nothing when initMonitor failed.
        launchModule?.update(
            mControlState.resolveDiskspaceSw(builder.trackActivities),
            mControlState.resolveMinDls(builder.idleTimeout),
            mControlState.resolveMaxDls(builder.maxCacheBytes),
            mControlState.resolveDlLevel(builder.retryCount),
            mControlState.resolveDiskspaceSampleRate(builder.maxRecords)
        )
    }

    override fun start() {
        // Runs a DirectorTask for this director on TaskExecutor; DirectorCallback.refresh reaches
        // here too.
        TaskExecutor.execute(DirectorTask(this))
    }

    /**
     * Only the lifecycle tracker is unregistered; modules, schedulers and static monitor state are
     * left as they are.
     */
    override fun release() {
        //Unregister this callback
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * Adapts a LaunchListener to Refreshable, so a module's refresh request turns into
     * director.start().
     */
    class DirectorCallback(val director: LaunchListener) : Refreshable {
        override fun refresh() {
            director.start()
        }
    }
}
