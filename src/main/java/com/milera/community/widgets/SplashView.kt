/*
 * Shows a full-screen launch splash: it asks the server what to show at startup, then shows a
 * remote image with a countdown, hands off to a CSJ splash ad, or ends at once. fetchSplashInfo
 * runs the request on ImCoroutineScope, records launch timings on AppLaunch.recorder, then
 * switches to the main thread and picks a branch by isShowAppAd. Each path reports its outcome
 * through finishSplash: true when something is on screen, false when the host should move on. The
 * fetched OpenScreenBean is kept in openScreen so getParams can build tracking fields. Each
 * recorder timestamp is written only in the foreground and only while still unset, so the first
 * event wins.
 */
package com.milera.community.widgets

import android.content.Context
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.util.ViewUtils
import app.ad.splash.AdLoaderHolder
import app.ad.splash.SplashActionListener
import app.ad.splash.SplashRenderLambda
import app.net.api.ServiceLocator
import app.script.ActivityLauncher
import app.view.SkipClickListener
import app.view.SplashCountDownTimer
import app.ui2.GlideLoaderKt
import app.network.ApiClients
import app.im.util.ScreenUtil
import app.storage3.MmkvUtil
import app.im.helper.ImCoroutineScope
import app.launch.AppLaunch
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.Priority
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.milera.community.R
import com.milera.community.bean.OpenScreenBean
import com.milera.core.net.WrapResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.milera.common.R as CommonR

class SplashView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Made visible and given a click handler only in the image branch, where it opens the bean's
     * displayUrl.
     */
    private var descButton: TextView? = null
    @JvmField
    var skipButton: TextView? = null
    /**
     * Screen width and height are the target size for the splash image, which is stretched with
     * FIT_XY to fill the view.
     */
    private val imageWidth: Int = ScreenUtil.instance.screenWidth
    private val imageHeight: Int = ScreenUtil.instance.screenHeight
    /**
     * Set by the host before fetchSplashInfo; it may fire more than once per fetch, e.g. true when
     * a CSJ ad renders and later false when that ad closes.
     */
    var finishSplash: ((Boolean) -> Unit)? = null
    /**
     * Written from the coroutine before the switch to the main thread; null when the request
     * failed or returned no data, which makes getParams report "null" values.
     */
    private var openScreen: OpenScreenBean? = null
    private var splashImage: ImageView? = null
    @JvmField
    var thirdContentLayout: FrameLayout? = null
    @JvmField
    var autoFinish: Boolean = true
    @JvmField
    var countDownTimer: CountDownTimer? = null

    init {
        LogUtils.dTag("CiaReportManager", "onAdLoad...")
        val recorder = AppLaunch.recorder
        // Only the first load in the foreground is timed; later constructions keep the earlier
        // value.
        if (!recorder.inBackground && recorder.adLoadTime <= 0L) {
            recorder.adLoadTime = SystemClock.elapsedRealtime()
        }
        inflate(context, R.layout.wiggets_view_splash, this)
        // While no layout params exist yet this block is skipped, so it only widens params already
        // present.
        layoutParams?.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams = it
        }

        skipButton = findViewById(R.id.skipBtn)
        descButton = findViewById(R.id.descBtn)
        thirdContentLayout = findViewById(R.id.thirdContentLayout)
        splashImage = findViewById(R.id.splashView)
        skipButton?.let {
            ViewUtils.setRoundCorners(it, ViewUtils.dpToPxFloat(100f))
        }
        descButton?.let {
            ViewUtils.setRoundCorners(it, ViewUtils.dpToPxFloat(100f))
        }
        skipButton?.let {
            it.setOnClickListener(SkipClickListener(it, 1000, this))
        }
    }

    fun fetchSplashInfo() {
        // Without a connection no request is made and no ready time is recorded; the host is told
        // to continue straight away.
        if (!NetworkUtils.isConnected()) {
            finishSplash?.invoke(false)
            return
        }
        ImCoroutineScope.scope.launch {
            // If the stored date differs from today's yyyy-MM-dd string, this is the day's first
            // open and today is stored, so the first launch of a day sends 0 and later launches
            // that day send 1.
            val savedDate = MmkvUtil.getSetting("lastOpenDate", "")
            val todayDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            val isFirstOpen = if(todayDate != savedDate) {
                MmkvUtil.putSetting("lastOpenDate", todayDate)
                true
            } else false

            var openScreen : Response<WrapResponse<OpenScreenBean>>? = null
            try {
                // The timeout is set before the blocking execute() call, which runs on the scope's
                // thread; any exception leaves openScreen null, so the flow falls through to the
                // end path.
                ApiClients.defaultTimeout = 2L
                openScreen = ServiceLocator.notificationSenderLazy.value.fetchOpenScreen(if (!isFirstOpen) 1 else 0).execute()
            } catch (ignore: Exception) {
            }

            // The ready time is recorded whether or not the request succeeded.
            LogUtils.dTag("CiaReportManager", "onAdReady...")
            val readyRecorder = AppLaunch.recorder
            if (!readyRecorder.inBackground && readyRecorder.adReadyTime <= 0L) {
                readyRecorder.adReadyTime = SystemClock.elapsedRealtime()
            }
            // Retrofit's body() is null for an unsuccessful response, so an HTTP error, a thrown
            // exception and a missing data field all yield null here.
            val info = openScreen?.body()?.data
            this@SplashView.openScreen = info
            withContext(Dispatchers.Main) {
                info?.let {
                    val displayTime = it.displayTime
                    // displayTime is in seconds: 3 gives 3000 ms, while null, 0 or a negative
                    // value gives the 5000 ms default.
                    val splashTime = (if (displayTime != null && displayTime > 0) displayTime * 1000L else 5 * 1000L)
                    // Run only by the image branch, after the image load has been started: shows
                    // both buttons, starts the countdown, reports true and logs an impression.
                    val showAd: () -> Unit = {
                        skipButton?.let {
                            ViewUtils.visible(it)
                        }
                        descButton?.let {
                            ViewUtils.visible(it)
                        }
                        countDownTimer = SplashCountDownTimer(splashTime, this@SplashView)
                        countDownTimer?.start()
                        finishSplash?.invoke(true)
                        val curParams = getParams()
                        ViewUtils.sensorLogEvent("view_impression", curParams)
                    }
                    // 1 shows the server image, 3 hands off to the CSJ loader, and any other
                    // value, including null, ends the splash.
                    when(it.isShowAppAd){
                        1 -> {
                            LogUtils.dTag("CiaReportManager", "onAdShow...")
                            val recorder = AppLaunch.recorder
                            if (!recorder.inBackground && recorder.adShowTime <= 0L) {
                                recorder.adShowTime = SystemClock.elapsedRealtime()
                            }
                            LogUtils.dTag("CiaReportManager", "setAdType --> adType: 2...")
                            // Type 2 marks this image path; SplashAdListener.onAdShow sets 1 for
                            // the CSJ path.
                            recorder.adType = 2
                            it.displayImg?.let {imgUrl->
                                if (imgUrl.isNotEmpty()) {
                                    splashImage?.let {imageView ->
                                        val options = GlideLoaderKt.fromUrl(imageView, imgUrl)
                                        options.setWidth(imageWidth)
                                        options.setHeight(imageHeight)
                                        options.setScaleType(ImageView.ScaleType.FIT_XY)
                                        GlideLoaderKt.placeholder(options, R.drawable.shape_startup__bg_circle)
                                        GlideLoaderKt.error(options, R.drawable.shape_startup__bg_circle)
                                        options.setThumbnail(0.3f)
                                        options.setPriority(Priority.IMMEDIATE)
                                        GlideLoaderKt.load(options)
                                    }
                                }
                            }

                            descButton?.let { descButton ->
                                descButton.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View?) {
                                        // ignore repeated clicks within one second
                                        val lastClickTime = descButton.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
                                        if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                                            return
                                        }
                                        descButton.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
                                        LogUtils.dTag("CiaReportManager", "onAdEnter...")
                                        val clickRecorder = AppLaunch.recorder
                                        if (!clickRecorder.inBackground && clickRecorder.adEnterTime <= 0L) {
                                            clickRecorder.adEnterTime = SystemClock.elapsedRealtime()
                                        }
                                        // Here it is the fetched OpenScreenBean from the outer
                                        // let, since the inner lets name their own parameters.
                                        ActivityLauncher.Launcher.openWebView(context, it.displayUrl)
                                        val curParams = getParams()
                                        // Same fields as the impression event plus a type key;
                                        // getParams returns a new map each call, so adding keys
                                        // here does not affect other events.
                                        curParams["type"] = "info"
                                        ViewUtils.sensorLogEvent("click", curParams)
                                    }
                                })
                            }

                            showAd()
                        }
                        3 -> {// CSJ splash ad
                            val activity = context
                            if (activity is AppCompatActivity) {
                                // The listener is attached before init so that show, click and
                                // close events from the shared loader reach this view.
                                AdLoaderHolder.loader?.let { loader ->
                                    loader.listener = SplashAdListener()
                                }
                                AdLoaderHolder.loader?.let { loader ->
                                    loader.init(loader.adInfo,
                                        SplashRenderLambda({ ad: CSJSplashAd? ->
                                            LogUtils.dTag("SplashView_TAG", "onCallbackTTSplashRender --> join...")
                                            // If the context is no longer alive the render result
                                            // is dropped and finishSplash is not called from here.
                                            if (ViewUtils.isContextAlive(context)) {
                                                LogUtils.dTag("SplashView_TAG", "onCallbackTTSplashRender --> ad: $ad, view: ${ad?.splashView}")
                                                if (ad != null && null != ad.splashView) {
                                                    val splashAdContentView = ad.splashView
                                                    // Old children are removed first so a repeated
                                                    // render does not stack ad views.
                                                    thirdContentLayout?.removeAllViews()
                                                    thirdContentLayout?.addView(splashAdContentView)
                                                    finishSplash?.invoke(true)
                                                } else {
                                                    finishSplash?.invoke(false)
                                                }
                                            }
                                        }, loader, activity))
                                }
                            }
                            // Without an AppCompatActivity or a loader nothing was started, so the
                            // host is told to continue; otherwise the outcome comes from the
                            // render callback.
                            if (activity !is AppCompatActivity || AdLoaderHolder.loader == null) {
                                finishSplash?.invoke(false)
                            }
                            Unit
                        }
                        else -> {//skip
                            // Any other isShowAppAd value closes the timing record and ends
                            // without showing anything.
                            LogUtils.dTag("CiaReportManager", "onAdEnd...")
                            val recorder = AppLaunch.recorder
                            if (!recorder.inBackground && recorder.adEndTime <= 0L) {
                                recorder.adEndTime = SystemClock.elapsedRealtime()
                            }
                            finishSplash?.invoke(false)
                        }
                    }
                } ?: let {
                    LogUtils.dTag("CiaReportManager", "onAdEnd...")
                    val recorder = AppLaunch.recorder
                    if (!recorder.inBackground && recorder.adEndTime <= 0L) {
                        recorder.adEndTime = SystemClock.elapsedRealtime()
                    }
                    finishSplash?.invoke(false)
                }
            }
        }
    }

    /**
     * Nullable fields go through toString, so a missing bean or field appears as the string "null"
     * rather than leaving the key out.
     */
    fun getParams(): HashMap<String, Any> {
        val params: HashMap<String, Any> = hashMapOf(
            "ad_position_type" to "1",
            "ad_id" to (openScreen?.adRuleId).toString(),
            "ad_position_id" to (openScreen?.locationId).toString(),
            "url" to (openScreen?.displayUrl).toString()
        )
        return params
    }

    /**
     * Receives CSJ splash events from AdLoaderHolder.loader and turns them into recorder timings
     * and the final finishSplash call.
     */
    inner class SplashAdListener : SplashActionListener {
        override fun onAdShow() {
            LogUtils.dTag("SplashView_TAG", "onSplashAdShow...")
            LogUtils.dTag("CiaReportManager", "onAdShow...")
            val recorder = AppLaunch.recorder
            if (!recorder.inBackground && recorder.adShowTime <= 0L) {
                recorder.adShowTime = SystemClock.elapsedRealtime()
            }
            LogUtils.dTag("CiaReportManager", "setAdType --> adType: 1...")
            // Type 1 marks the CSJ path, as opposed to 2 for the server image.
            recorder.adType = 1
        }


        /**
         * The finish argument is only logged; every close reports false.
         */
        override fun onAdClose(finish: Int) {
            LogUtils.dTag("SplashView_TAG", "onSplashAdClose... finish: $finish")
            LogUtils.dTag("CiaReportManager", "onAdEnd...")
            val recorder = AppLaunch.recorder
            if (!recorder.inBackground && recorder.adEndTime <= 0L) {
                recorder.adEndTime = SystemClock.elapsedRealtime()
            }
            // The listener is detached so later events from the shared loader no longer reach this
            // view.
            AdLoaderHolder.loader?.let { loader ->
                loader.listener = null
            }
            if (autoFinish) {
                thirdContentLayout?.removeAllViews()
                ViewUtils.gone(this@SplashView)
            }
            finishSplash?.invoke(false)
        }

        /**
         * Only the enter time is recorded; the click is not forwarded anywhere else here.
         */
        override fun onAdClick() {
            LogUtils.dTag("SplashView_TAG", "onSplashAdClick...")
            LogUtils.dTag("CiaReportManager", "onAdEnter...")
            val recorder = AppLaunch.recorder
            if (!recorder.inBackground && recorder.adEnterTime <= 0L) {
                recorder.adEnterTime = SystemClock.elapsedRealtime()
            }
        }
    }
}
