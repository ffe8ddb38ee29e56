/*
 * Hosts a video player inside a FrameLayout. The first startPlayback call builds a VideoView, a
 * LoadingView, a PlayerProxyImpl controller and a MediaController, wires them together and starts
 * preparing the configured source; later calls only restart a view that is not playing. The view
 * is also the callback target for audio focus changes, controller seeks and progress ticks, and it
 * routes them to the VideoView or to the controller's proxy listener. The listener objects from
 * app.media.player are given the player itself, so its public fields are the state they share.
 * setVideoSource must come before startPlayback, and release tears the views down so that the next
 * startPlayback builds them again.
 */
package com.milera.community.widgets.player

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import app.base2.BaseApplication
import app.model.Header
import app.player.PlayerEngine
import app.player.VideoPlayer
import app.player.proxy.VideoView
import app.media.player.AudioFocusHelper
import app.media.player.AudioFocusChangeHelper
import app.media.player.BufferingListener
import app.media.player.CompletionListener
import app.media.player.DurationGetter
import app.media.player.ErrorListener
import app.media.player.FfmpegHostAdapter
import app.media.player.InfoListener
import app.media.player.MediaController
import app.media.player.PlayIconUpdater
import app.media.player.PlaybackRestarter
import app.media.player.PlayerListenerHolder
import app.media.player.PlayerLoadingListener
import app.media.player.PlayerProxyImpl
import app.media.player.PlayerRefreshTask
import app.media.player.PlayerResetTask
import app.media.player.PreparedListener
import app.media.player.SeekCompleteListener
import app.media.player.SeekHandler
import app.media.player.VideoCacheProvider
import app.media.player.VideoDecoderGetter
import app.base.util.ViewUtils
import com.milera.common.widget.LoadingView
import com.milera.community.R
import java.lang.ref.WeakReference

/**
 * activityContext is kept so getActivityContext can find the activity whose lifecycle this view
 * observes while it is attached.
 */
class FfmpegMediaPlayer(
        private val activityContext: Context, attrs: AttributeSet?
) : FrameLayout(activityContext, attrs), AudioFocusChangeHelper.Callback2, LifecycleObserver, MediaController.Listener {

    /**
     * A new controller is created on every build; it supplies the proxy listener, the player id
     * and the cache session, and it gathers load samples in onProgress.
     */
    var playerController: PlayerProxyImpl? = null
    var loadingView: LoadingView? = null
    /**
     * Created once with this view as callback and kept across release, which only abandons its
     * focus.
     */
    var statisticsTracker: AudioFocusChangeHelper? = null
    var initialized = false
    /**
     * Empty until setVideoSource is called; while it is empty, startPlayback neither builds nor
     * restarts.
     */
    private var videoSource: String = ""
    var playState = STATE_IDLE
    /**
     * Shared with the VideoView on build; release detaches it from the view and clears it.
     */
    var mediaController: MediaController? = null
    private var mtPlayerBridge: ProxyMTPlayerBridge? = null
    private val loadingLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    var savedPosition = 0L
    /**
     * Kept even when there is no view, so the volume applied when startPlayback builds a view
     * matches the last setVideoIsMute call.
     */
    var videoMuted = false
    var useProxy = true
    var videoView: VideoView? = null
    var onPlayStart: () -> Unit = {}
    var onPlayEnd: () -> Unit = {}
    var onPlayCompleted: (VideoPlayer) -> Unit = {}
    // Read and written by the view's listeners (app.media.player): who hears buffering, readiness
    // and errors, whether buffering is under way, and how many completions and seeks there were.
    var listenerHolder: PlayerListenerHolder? = null
    var buffering = false
    var playCount = 0
    /**
     * Handed to the MediaController only at build time, so set it before the first startPlayback.
     */
    var anchorView: View? = null
    /**
     * Applied to the VideoView only in the build step of startPlayback, so set it before the first
     * call.
     */
    var looping = true

    /**
     * An appcompat theme wrapper is unwrapped once and an activity is used as is; anything else is
     * treated as a framework ContextThemeWrapper around the view's context. A result that is not
     * an AppCompatActivity makes the cast throw ClassCastException.
     */
    private fun getActivityContext(): AppCompatActivity {
        return activityContext.let {
            when (it) {
                is ContextThemeWrapper -> it.baseContext
                is AppCompatActivity -> it
                else -> (context as android.view.ContextThemeWrapper).baseContext
            }
        } as AppCompatActivity
    }

    /**
     * A seek on a view that is not playing restarts it first; the proxy listener then gets the
     * duration and the new position.
     */
    override fun onSeek(position: Long, duration: Long) {
        if (videoView?.isPlaying2() == false) {
            videoView?.prepareAndStart()
        }
        playerController?.proxyListener?.updateProgress(duration, position, true)
    }

    /**
     * The refresh is posted to the view's message queue rather than run here; with no VideoView,
     * focus changes are ignored.
     */
    override fun onFocusGained() {
        videoView?.post(PlayerRefreshTask(this))
    }

    override fun onFocusLost() {
        videoView?.post(PlayerResetTask(this))
    }

    /**
     * Nothing happens when a seek begins; the restart and the progress report happen in onSeek.
     */
    override fun onSeekStart() {

    }

    companion object {
        const val STATE_IDLE = 0

        /**
         * Returns true when it built the player or restarted it, and false when the source is
         * empty or the existing view is already playing.
         */
        @JvmStatic
        fun startPlayback(player: FfmpegMediaPlayer, autoPlay: Boolean = true): Boolean {
            if (TextUtils.isEmpty(player.videoSource)) {
                return false
            }
            if (player.videoView == null) { // 第一次
                // Everything up to the first return true runs only while videoView is null, that
                // is, on the first call and after each release.
                player.videoView = VideoView(player.context)
                player.videoView?.setBackgroundColor(ViewUtils.getColor(R.color.color_000000))
                player.loadingView = LoadingView(player.context).apply {
                    gravity = Gravity.CENTER
                }
                player.playerController = PlayerProxyImpl(
                        BaseApplication.sApplication,
                        VideoDecoderGetter(player),
                        DurationGetter(player),
                        null
                ).also {
                    it.retryBlock = SeekHandler(player)
                }

                player.videoView?.apply {
                    if (parent == null) {
                        // Index 0 puts the video beneath the loading view, which is added later
                        // and so draws on top; the parent checks skip views that already have a
                        // parent, which addView would reject.
                        player.addView(this, 0, FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                            gravity = Gravity.CENTER
                        })
                    }
                }
                player.loadingView?.apply {
                    if (parent == null) {
                        player.addView(this, FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            gravity = Gravity.CENTER
                        })
                    }
                }

                // Kept across release, so a rebuilt player reuses the same focus helper.
                if (player.statisticsTracker == null) {
                    player.statisticsTracker = AudioFocusChangeHelper(player)
                }

                val videoView = player.videoView ?: return true
                videoView.apply {
                    setMediaPlayerFactory(PlayerEngine(this.context, 1))
                    setScreenOnWhilePlaying(true)
                    renderViewType = 1
                    // Audio is played on the voice call stream rather than the music stream.
                    setStreamType(AudioManager.STREAM_VOICE_CALL)
                    setDecoderConfigCopyFrom(decoderConfigCopy.also {
                        it.setFlag(1, false)
                        it.setFlag(2, false)
                        it.setFlag(0, true)
                        it.level = it.level or 1
                    })
                    setLayoutMode(1)
                }

                // The controller holds this player only through a WeakReference, so it does not
                // keep the view alive by itself; its back action is a PlaybackRestarter for the
                // same player.
                player.mediaController = MediaController(player.anchorView)
                        .also {
                            it.onBackAction = PlaybackRestarter(player)
                        }.apply {
                            this.visibilityListener = PlayIconUpdater
                            this.timeoutMillis = -1
                            this.listenerRef = WeakReference(player)
                        }
                videoView.mediaController = player.mediaController
                videoView.setPlayerInterceptor(FfmpegHostAdapter(player))
                videoView.setLooping(player.looping)
                // Auto play is turned on here whatever autoPlay was passed; that parameter matters
                // only when an existing view is restarted.
                videoView.setAutoPlay(true)
                // Apply the stored mute state to the freshly created view
                videoView.setAudioVolume(if (player.videoMuted) 0f else 1f)
                val url = player.videoSource
                // The header value is fixed to "1", so the player id parsed below always comes out
                // the same.
                val dataSource = Header(url, "").apply {
                    this.value = "1"
                }
                val realPath = if (player.useProxy) {
                    player.playerController?.run {
                        // A value without exactly one "&" becomes [value, "0"]; "1" splits to
                        // ["1"], which is padded to ["1", "0"].
                        val playerId = dataSource.value?.let { value ->
                            value.split("&").let { if (it.size != 2) listOf(value, "0") else it }
                        }
                        // A non-empty list yields its second element, so the id is the part after
                        // "&" or the padded "0"; for "1" it is "0".
                        this.playerId = if (playerId.isNullOrEmpty()) {
                            "0"
                        } else {
                            playerId[0]
                            playerId[1]
                        }
                        // A missing or empty key gives an empty path. A key that does not start
                        // with http, or any key when the id is "1", is played directly; otherwise
                        // a cache proxy session builds the path.
                        dataSource.key?.takeIf { it.isNotEmpty() }?.let {
                            if (!it.startsWith("http") || "1" == this.playerId) {
                                dataSource.key
                            } else {
                                if (dataSource.extra == null) {
                                    val uri: String = Uri.parse(it).getQueryParameter("url").let { queryUrl ->
                                        if (TextUtils.isEmpty(queryUrl)) it else queryUrl!!
                                    }
                                    dataSource.extra = if (TextUtils.isEmpty(uri)) "" else uri.replace("\\?.*".toRegex(), "")
                                }

                                TextUtils.isEmpty(dataSource.extra)
                                // The new session is stored in listener and loads the extra; if no
                                // session is created, the path is empty.
                                listener = VideoCacheProvider.getProxy().createSession()?.also { l ->
                                    l.loadImage(dataSource.extra, playerController)
                                }
                                listener?.createSubtitle(BaseApplication.sApplication, dataSource) ?: ""
                            }
                        } ?: ""
                    }
                } else url

                videoView.apply {
                    setVideoPath(realPath)
                    // The view starts hidden.
                    visibility = View.GONE
                    setOnPreparedListener(CompletionListener(player, this))
                    setOnPlayStateChangeListener(AudioFocusHelper(player))
                    setOnSeekCompleteListener(SeekCompleteListener(player))
                    setOnCompletionListener(PreparedListener(player, this))
                    setOnErrorListener(ErrorListener(player, dataSource))
                    setOnBufferingProgressListener(BufferingListener(player))
                    setOnInfoListener(InfoListener(player))
                    setOnIsBufferingListener(PlayerLoadingListener(player))
                    // pause() is the control call that opens the prepare clock of the stats
                    // (PlayerStatsRecorder.onPause), so connect time is measured from here.
                    player.playerController?.proxyListener?.pause()
                    // Preparation starts only after every listener is attached, so no early
                    // callback finds a listener missing.
                    prepareAndStart()
                    player.mtPlayerBridge = ProxyMTPlayerBridge(this)
                }

                return true
            } else if (player.videoView?.isPlaying2() == false) {
                if (autoPlay) {
                    player.videoView?.seekTo2(0)
                    player.videoView?.prepareAndStart()
                } else {
                    player.mediaController?.playerControl?.let {
                        (it as VideoView).prepareAndStart()
                    }
                }
                return true
            }
            // Reached only when the view exists and is already playing.
            return false
        }
    }

    /**
     * The view fills its parent, and lifecycle observation follows window attachment, so the
     * activity's lifecycle drops this view once it is detached.
     */
    init {
        this.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        this.addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                getActivityContext().lifecycle.addObserver(this@FfmpegMediaPlayer)
            }

            override fun onViewDetachedFromWindow(v: View) {
                getActivityContext().lifecycle.removeObserver(this@FfmpegMediaPlayer)
            }
        })
    }

    /**
     * Each non-NaN sample from the stats fetcher adds to loadProgress and counts in retryCount,
     * giving a running sum and count; samples 2.0, NaN and 3.0 add 5.0 and 2.
     */
    override fun onProgress() {
        playerController?.let { controller ->
            controller.mediaPlayer?.playStatisticsFetcher?.let { fetcher ->
                if (!fetcher.configValue.isNaN()) {
                    controller.loadProgress += fetcher.configValue
                    controller.retryCount++
                }
            }
        }

    }

    /**
     * Stops and frees the player, removes the render, video and loading views and drops their
     * references, so the next startPlayback builds again; the source and statisticsTracker are
     * kept.
     */
    fun release() {
        mtPlayerBridge?.release()
        mediaController?.hide()
        videoView?.mediaController = null

        videoView?.apply {
            player?.stop()
            mediaController?.apply {
                this.updatePlayButtons(false)
                this.hide()
            }
            setCoverVisible(true)
            // The player is released and dropped before its render view is removed from the
            // VideoView.
            player?.releaseWithExecutor(null)
            player = null
            renderView?.let {
                removeView(it as View)
                renderView = null
            }
        }

        // The VideoView is removed from whatever parent holds it, not only from this layout.
        videoView?.parent?.apply {
            if (this is ViewGroup) {
                this.removeView(videoView)
            }
        }
        statisticsTracker?.abandonFocus()
        loadingView?.let { removeView(it) }
        loadingView = null
        videoView = null
        mediaController = null
    }

    /**
     * Returns true only when it paused a playing view; with no view, or a view that is not
     * playing, it returns false.
     */
    fun pauseIfPlaying(): Boolean {
        videoView?.let {
            if (it.isPlaying2()) {
                it.pause2()
                return true
            }
        }
        return false
    }

    fun setVideoSource(source: String) {
        videoSource = source
    }

    /**
     * Equal values return early; with no view yet, only the flag is stored, and the build step
     * applies it.
     */
    fun setVideoIsMute(isMute: Boolean) {
        if (isMute == videoMuted) {
            return
        }
        videoMuted = isMute
        videoView?.setAudioVolume(if (isMute) 0f else 1f)
    }

    fun setOnPlayStartListener(listener: () -> Unit) {
        onPlayStart = listener
    }

    fun setOnPlayCompletedListener(listener: (mp: VideoPlayer) -> Unit) {
        onPlayCompleted = listener
    }
}
