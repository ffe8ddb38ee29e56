/*
 * Wraps a native playback engine behind the AbstractMediaPlayer API by loading two native
 * libraries once per process, registering a weak reference to each instance with the native side,
 * and then passing control and tuning calls straight to native methods. Tuning values travel
 * through numeric config IDs with fallback values, and option calls pass a category and a key. The
 * native side calls back into the static methods, which turn the weak reference back into the
 * player. Events go through postEventFromNative onto an EventHandler looper, which updates cached
 * size, aspect and buffering state and notifies listeners. Codec choice goes through
 * onSelectCodec, which ranks installed decoders, and onConfigureMediaCodec adjusts a decoder's
 * format. Callers must set a data source before prepareAsync, and setContext must run before
 * opening asset, raw or content URIs.
 */
package com.renvozo.mtplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.outline.StringFormatter;
import app.util.NativeLibraryLoader;
import app.player.AbstractMediaPlayer;
import app.player.LibraryLoader;
import app.video.player.MediaCodecCandidate;
import app.player.PlayerProbe;
import app.player.VideoMediaInfo;
import app.player.datasource.LocalUriDataSource;
import app.video.util.PlayerLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Wake lock and keep-screen-on state stay on the Java side; playback state, position, duration and
 * every config value are read back from native code on each call.
 */
public class MTMediaPlayer extends AbstractMediaPlayer {

    /**
     * Declares no methods; an instance is stored by setOnMediaCodecSelectListener and cleared
     * again by resetListeners.
     */
    public interface MediaCodecSelectListener {

    }

    private static final String TAG = "MTMediaPlayer";

    public static final String SCHEME_ASSET = "asset";
    public static final String SCHEME_RAW = "rawresource";
    public static final String SCHEME_CONTENT = "content";

    /**
     * Stays null until setWakeMode runs, and stayAwake leaves the lock alone while it is null.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Stored by setDataSource and read by prepareAsync, which throws if it is still null.
     */
    private String mPath;
    /**
     * The holder whose keep-screen-on flag updateSurfaceScreenOn drives; it is set by setDisplay
     * and setScreenOnWhilePlaying but not by setSurface.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Bound to the looper of the constructing thread, or to the main looper otherwise; while it is
     * null, postEventFromNative drops every native event.
     */
    private EventHandler mEventHandler;
    /**
     * The screen is kept on only while both this flag and mStayAwake are true.
     */
    private boolean mScreenOnWhilePlaying;
    private boolean mStayAwake;
    /**
     * The sample aspect ratio numerator and denominator from MEDIA_SET_VIDEO_SAR stay 0 until that
     * event arrives, and they are sent along with every size notification.
     */
    private int mVideoSarNum;
    private int mVideoSarDen;
    /**
     * Cleared by open, stop and every handled event, and set only by a MEDIA_IS_BUFFERING event
     * whose progress lies strictly between 0 and 100.
     */
    private boolean isBuffering;
    /**
     * Cached from MEDIA_SET_VIDEO_SIZE so that the getters need no native call.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Native handle, assigned by the native layer.
     */
    private long mNativeMediaDataSource;

    /**
     * Native handle, assigned by the native layer.
     */
    private long mNativeMediaPlayer;

    private MediaCodecSelectListener mOnMediaCodecSelectListener;

    /**
     * Its player field points at this instance from prepareAsync until release or reset clears it.
     */
    private PlayerProbe mPlayStatisticsFetcher = new PlayerProbe();

    /**
     * Stamps the statistics position with SystemClock.elapsedRealtime(), a monotonic millisecond
     * clock counted from boot, and then lets open choose how to hand the path to native code.
     */
    @Override
    public void prepareAsync() {
        if (mPath == null) {
            throw new IllegalStateException("DataSource is null");
        }
        mPlayStatisticsFetcher.player = this;

        VideoMediaInfo info = getStatistics();
        info.position = SystemClock.elapsedRealtime();
        open(mPath);
    }

    /**
     * The wake lock and screen-on flag are dropped and the listeners cleared first, so that
     * nothing stays held and no callback fires while the native side is closed and then released.
     */
    @Override
    public void release() {
        stayAwake(false);
        updateSurfaceScreenOn();
        resetListeners();
        mPlayStatisticsFetcher.player = null;
        _close();
        _release();
    }

    /**
     * Uses sLocalLibLoader, which loads by library name when no Context has been registered.
     */
    public MTMediaPlayer() {
        this(sLocalLibLoader);
    }

    public MTMediaPlayer(LibraryLoader libLoader) {
        initPlayer(libLoader);
    }

    /**
     * String and long options are sent to native code under an OPT_CATEGORY_* value and a key
     * name.
     */
    private native void _setOption(int category, String name, String value);

    private native void _setOption(int category, String name, long value);

    private native long _getOptionLong(int category, String name);

    /**
     * The same channel carries both the CONFIGID_* values and the FFP_PROP_* statistics IDs; each
     * getter passes the fallback value it wants to native code.
     */
    private native void _setConfig(int configId, long value);
    private native void _setConfigFloat(int configId, float value);

    private native long  _getConfig(int configId, long defValue);
    private native float _getConfigFloat(int configId, float defValue);

    /**
     * stop calls only _closing, while reset calls _closing and then _close.
     */
    private native void _close();
    private native void _closing();

    private native void _open(Object dataSourceManager);

    private native void _open(String url);

    private native void _play();

    private native void _pause();

    private native void _release();

    private native void _seekTo(long msec, int flags);

    private native void _setVideoSurface(Surface surface);

    private native int _getHWAccelStatus();

    private native int _getHevcStatus();

    public int getHWAccelStatus() {
        return _getHWAccelStatus();
    }

    public int getHevcStatus() {
        return _getHevcStatus();
    }

    /**
     * With a null Context, System.loadLibrary resolves the library by name; otherwise
     * NativeLibraryLoader receives the Context.
     */
    private static LibraryLoader sLocalLibLoader = new LibraryLoader() {
        @Override
        public void loadLibrary(Context context, String libName)
                throws UnsatisfiedLinkError, SecurityException {
            if (context == null) {
                System.loadLibrary(libName);
            } else {
                NativeLibraryLoader.loadLibrary(context, libName);
            }
        }
    };

    /**
     * Returns true only when the decoder is one of two named HEVC decoders and its default HEVC
     * format reports support-transcode equal to 1; in that case it also sets a vendor-specific
     * color-transfer key to 1 on the format that is passed in.
     */
    @SuppressWarnings("unused")
    private static boolean onConfigureMediaCodec(Object weakThiz, Object codec, Object format) {
        // weakThiz is only checked for null here and is never dereferenced.
        if (weakThiz == null || !(codec instanceof MediaCodec) || !(format instanceof MediaFormat))
            return false;

        MediaCodec mediaCodec = (MediaCodec) codec;
        MediaFormat codecFormat = (MediaFormat) format;
        boolean updateSuccess = false;
        boolean isTranscodeBySystemSupported = false;
        MediaCodecInfo info = mediaCodec.getCodecInfo();
        // Encoders are skipped, so only decoders can turn the flag on.
        if (info != null && !info.isEncoder()) {
            PlayerLog.debug("MTHDRAdapter",
                    StringFormatter.newBuilder("check isTranscodeBySystemSupported ").append(info.getName()).toString());
            if ("OMX.hisi.video.decoder.hevc".equals(info.getName())
                    || "c2.qti.hevc.decoder".equals(info.getName())) {
                MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_HEVC);
                // MediaFormat.getInteger throws NullPointerException when the key is absent, and a
                // null capabilities object also lands in this catch, so both cases leave the flag
                // false.
                try {
                    MediaFormat defFormat  = capabilities.getDefaultFormat();
                    int isTranscode = defFormat.getInteger("support-transcode");
                    PlayerLog.debug("MTHDRAdapter", "check isTranscodeBySystemSupported = " + isTranscode);
                    if (isTranscode == 1) {
                        isTranscodeBySystemSupported = true;
                    }
                } catch (NullPointerException npe) {
                    PlayerLog.debug("MTHDRAdapter", "do not support transcode");
                }
            }
        }
        if (isTranscodeBySystemSupported) {
            codecFormat.setInteger("color-transfer-huawei", 1);
            updateSuccess = true;
        }
        return updateSuccess;
    }

    /**
     * Lists every system decoder that declares the requested MIME type, ranks each one by its
     * name, and returns the name of the highest-ranked one, or null when nothing matches or the
     * best rank is below 600.
     */
    @SuppressWarnings("unchecked")
    private static String onSelectCodec(Object weakThiz, String mimeType, int profile, int level) {
        // Returns null for a missing or wrongly typed reference, for a player that has been
        // collected, or for an empty MIME type.
        if (weakThiz == null || !(weakThiz instanceof WeakReference))
            return null;

        MTMediaPlayer player = ((WeakReference<MTMediaPlayer>)weakThiz).get();
        if (player == null)
            return null;

        if (TextUtils.isEmpty(mimeType))
            return null;
        MediaCodecSelectListener listener = player.mOnMediaCodecSelectListener;

        String resultCodec = null;
        // Profile and level are only logged and play no part in ranking.
        PlayerLog.info(TAG, String.format(Locale.US, "onSelectCodec: mime=%s, profile=%d, level=%d", mimeType, profile, level));

        ArrayList<MediaCodecCandidate> codecList = new ArrayList<MediaCodecCandidate>();
        MediaCodecInfo info;
        String[] types;
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            info = MediaCodecList.getCodecInfoAt(i);
            PlayerLog.debug(TAG, String.format(Locale.US, "  found codec: %s", info.getName()));
            if (info.isEncoder()) {
                continue;
            }
            types = info.getSupportedTypes();
            if (types == null)
                continue;

            for (String type : types) {
                if (TextUtils.isEmpty(type))
                    continue;

                PlayerLog.debug(TAG, String.format(Locale.US, "    mime: %s", type));
                // Matching ignores case, so video/AVC would still match a decoder that lists
                // video/avc.
                if (!type.equalsIgnoreCase(mimeType))
                    continue;

                String codecName = info.getName();
                if (TextUtils.isEmpty(codecName))
                    continue;

                // Rank the decoder by its name; only ranks of 600 or more are accepted below
                String lowerName = codecName.toLowerCase(Locale.US);
                // For example, with video/hevc a decoder named OMX.google.hevc.decoder gets 600
                // and is accepted, while with video/avc it gets 200 and is rejected; a name
                // without the omx. prefix that is missing from the known-rank table gets 100,
                // unless the MIME type is video/dolby-vision, where it keeps 700.
                int rank = 700;
                if (!lowerName.startsWith("omx.")) {
                    if (!"video/dolby-vision".equals(mimeType)) {
                        Integer knownRank = (Integer) MediaCodecCandidate.getKnownCodecRanks().get(lowerName);
                        rank = knownRank != null ? knownRank : 100;
                    }
                } else if (lowerName.startsWith("omx.pv")) {
                    rank = 200;
                } else if (lowerName.startsWith("omx.google.")) {
                    rank = "video/hevc".equals(mimeType) ? 600 : 200;
                } else if (lowerName.startsWith("omx.ffmpeg.")
                        || lowerName.startsWith("omx.k3.ffmpeg.")
                        || lowerName.startsWith("omx.avcodec.")) {
                    rank = 200;
                } else if (lowerName.startsWith("omx.ittiam.")) {
                    rank = 0;
                } else if (lowerName.startsWith("omx.mtk.")) {
                    rank = 800;
                } else {
                    Integer knownRank = (Integer) MediaCodecCandidate.getKnownCodecRanks().get(lowerName);
                    if (knownRank != null) {
                        rank = knownRank;
                    } else {
                        try {
                            // For a vendor OMX decoder missing from the table, the rank falls to
                            // 600 when its capabilities are null or the lookup throws, and stays
                            // at 700 otherwise.
                            if (info.getCapabilitiesForType(mimeType) == null) {
                                rank = 600;
                            }
                        } catch (Throwable e) {
                            rank = 600;
                        }
                    }
                }

                MediaCodecCandidate item = new MediaCodecCandidate();
                item.codecInfo = info;
                item.rank = rank;

                codecList.add(item);
                PlayerLog.info(TAG, String.format(Locale.US, "candidate codec: %s rank=%d", info.getName(), item.rank));

                {
                    int profileMax = 0;
                    int levelMax = 0;

                    try {
                        MediaCodecInfo.CodecCapabilities cap = item.codecInfo.getCapabilitiesForType(mimeType);
                        if (cap != null && cap.profileLevels != null) {
                            for (MediaCodecInfo.CodecProfileLevel quality : cap.profileLevels) {
                                if (quality != null) {
                                    profileMax = Math.max(profileMax, quality.profile);
                                    levelMax = Math.max(levelMax, quality.level);
                                }
                            }
                        }
                        PlayerLog.info("MTMediaCodecInfo", String.format(Locale.US, "[max pl] %s",
                                MediaCodecCandidate.describeProfileLevel(mimeType, profileMax, levelMax)));
                    } catch (Throwable e) {
                        PlayerLog.info("MTMediaCodecInfo", "profile-level: exception");
                    }
                }
            }
        }

        // Because the comparison is strict, ties keep the candidate that appears first in
        // MediaCodecList order.
        if (!codecList.isEmpty()) {
            MediaCodecCandidate bestItem = codecList.get(0);
            for (MediaCodecCandidate item : codecList) {
                if (item.rank > bestItem.rank) {
                    bestItem = item;
                }
            }

            // 600 is the acceptance threshold, so a best rank of 200 or 100 yields null.
            if (bestItem.rank >= 600) {
                resultCodec = bestItem.codecInfo.getName();
                PlayerLog.info(TAG, String.format(Locale.US, "selected codec: %s rank=%d", resultCodec, bestItem.rank));
            } else {
                PlayerLog.warn(TAG, String.format(Locale.US, "unaccetable codec: %s", bestItem.codecInfo.getName()));
            }
        }

        return resultCodec;
    }

    /**
     * The libraries are loaded before native_setup, which needs them, and mEventHandler is
     * assigned before native_setup, so that events posted from native code find a handler.
     */
    private void initPlayer(LibraryLoader libLoader) {
        loadLibrariesOnce(libLoader);

        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        // Native code keeps this WeakReference and passes it back as weakThiz in each static
        // callback.
        native_setup(new WeakReference<MTMediaPlayer>(this));
    }

    private static volatile boolean mIsLibLoaded = false;

    /**
     * Loads ffmpeg and then mtplayer under a class lock; the flag is set only after both loads
     * return, so a load that throws leaves it false and a later call tries again.
     */
    public static void loadLibrariesOnce(LibraryLoader libLoader) {
        synchronized (LibraryLoader.class) {
            if (!mIsLibLoaded) {
                Context context = gWeakContext == null ? null : gWeakContext.get();
                // A null argument falls back to sLocalLibLoader, and the Context is whatever
                // setContext registered, or null.
                LibraryLoader loader = (libLoader == null ? sLocalLibLoader : libLoader);

                loader.loadLibrary(context, "ffmpeg");
                loader.loadLibrary(context, "mtplayer");

                mIsLibLoaded = true;
            }
        }
    }

    /**
     * open dereferences this reference for asset, raw and content URIs, so setContext has to be
     * called before such a source is prepared.
     */
    private static WeakReference<Context> gWeakContext = null;
    public static void setContext(Context ctx) {
        gWeakContext = new WeakReference<Context>(ctx);
    }

    /**
     * The what codes that native code posts through postEventFromNative and that
     * EventHandler.handleMessage dispatches on.
     */
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;

    private static final int MEDIA_OPENED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_IS_BUFFERING = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_PLAY_STATE_CHANGED = 5;

    private static final int MEDIA_SET_VIDEO_SIZE = 6;
    private static final int MEDIA_SET_VIDEO_SAR = 7;
    /**
     * IDs for _setConfig and _getConfig; the public setters below map a boolean to 1 or 0.
     */
    private static final int CONFIGID_LOOPPLAY = 1;
    private static final int CONFIGID_AUTOPLAY = 2;
    private static final int CONFIGID_PACKBACKRATE = 3;
    private static final int CONFIGID_AUDIOVOLUME = 4;
    private static final int CONFIGID_AUDIOLATENCY = 5;
    private static final int CONFIGID_BUFFERFRAMESLEAVE = 11;
    private static final int CONFIGID_BUFFERBYTESLEAVE = 12;
    private static final int CONFIGID_LIVEVIDEOPACKET = 13;
    private static final int CONFIGID_LIVEADJUSTRATE = 14;
    private static final int CONFIGID_VIDEOSYNCENABLE = 15;
    private static final int CONFIGID_VIDEODISABLE = 16;
    private static final int CONFIGID_EXACT_SEEK_ENABLE = 17;
    private static final int CONFIGID_HARDREALTIME = 18;
    private static final int CONFIGID_SKIP_MODE_RATE = 19;
    private static final int CONFIGID_MAX_BUFFER_SIZE = 20;
    private static final int CONFIGID_MAX_BUFFER_FRAMES = 21;

    /**
     * The values getVideoDecoder can return, with UNKNOWN as its fallback.
     */
    public static final int FFP_PROPV_DECODER_UNKNOWN = 0;
    public static final int FFP_PROPV_DECODER_AVCODEC = 1;
    public static final int FFP_PROPV_DECODER_MEDIACODEC = 2;
    public static final int FFP_PROPV_DECODER_LENTHEVC = 3;
    public static final int FFP_PROPV_DECODER_VIDEOTOOLBOX = 4;

    public static final int FFP_PROP_FLOAT_VIDEO_DECODE_FRAMES_PER_SECOND = 10001;
    public static final int FFP_PROP_FLOAT_VIDEO_OUTPUT_FRAMES_PER_SECOND = 10002;
    public static final int FFP_PROP_FLOAT_AVDIFF = 10003;
    public static final int FFP_PROP_FLOAT_DROP_FRAME_RATE = 10004;

    /**
     * Read through _getConfig with a fallback of 0 by the statistic getters further down.
     */
    public static final int FFP_PROP_INT64_VIDEO_DECODER = 20003;
    public static final int FFP_PROP_INT64_PKT_TOTAL_SIZE = 20004;
    public static final int FFP_PROP_INT64_VIDEO_DECODER_ERROR = 20005;
    public static final int FFP_PROP_INT64_BIT_RATE = 20006;
    public static final int FFP_PROP_INT64_CACHED_DURATION_MS = 20007;

    /**
     * Codes passed as arg1 of MEDIA_INFO events and forwarded unchanged to notifyOnInfo.
     */
    public static final int MEDIA_INFO_LOOP_TO_START = 13;

    public static final int MEDIA_INFO_VIDEO_WIDTH_PADDING = 10;
    public static final int MEDIA_INFO_VIDEO_HEIGHT_PADDING = 11;
    public static final int MEDIA_INFO_AUDIO_EXIST = 5;

    public static final int MEDIA_INFO_VIDEO_ROTATION = 4;

    public static final int MEDIA_INFO_VIDEO_DECODER_OPENED = 6;
    public static final int MEDIA_INFO_VIDEO_DECODED_START = 7;
    public static final int MEDIA_INFO_AUDIO_DECODED_START = 8;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 2;

    public static final int MEDIA_INFO_AUDIO_RENDERING_START = 3;

    public static final int MEDIA_INFO_VIDEO_CURRENT_PKTS = 9;

    /**
     * Selects the source for the from argument of getMetadata.
     */
    public static final int GET_METADATA_FROM_CONTAINER = 0;
    public static final int GET_METADATA_FROM_VIDEO     = 1;
    public static final int GET_METADATA_FROM_AUDIO     = 2;

    /** Unspecified media player error.
     */
    public static final int MEDIA_ERROR_UNKNOWN = 800;

    public static final int MEDIA_ERROR_EXTRA_READ = -5;
    /** Opening the media failed.
     */
    public static final int MEDIA_ERROR_OPEN_FAILED = 801;

    public static final int MEDIA_ERROR_AUDIO_ABNORMAL = 807;

    public static final int MEDIA_ERROR_OPEN_AGAIN_BY_FFMPEG = 802;

    // Log levels for native_setLogLevel
    public static final int MT_LOG_DEBUG = 3;
    public static final int MT_LOG_ERROR = 6;
    public static final int MT_LOG_FATAL = 7;
    public static final int MT_LOG_INFO = 4;
    public static final int MT_LOG_SILENT = 8;
    public static final int MT_LOG_VERBOSE = 2;
    public static final int MT_LOG_WARN = 5;
    /**
     * Category values for setOption and getOptionLong.
     */
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int OPT_CATEGORY_SWS = 3;
    /**
     * Values returned by getPlayState; isPlaying treats only PS_PLAY as playing.
     */
    public static final int PS_CLOSING = 6;
    public static final int PS_OPENING = 1;
    public static final int PS_PAUSED = 3;
    public static final int PS_PAUSING = 2;
    public static final int PS_PLAY = 5;
    public static final int PS_PLAYING = 4;
    public static final int PS_READY = 0;

    /**
     * Set inner log level
     * @param level
     *
     * level: MT_LOG_XXX
     */
    public  static native void native_setLogLevel(int level);

    private native void native_setup(Object mtMPlayerThis);

    /**
     * Holds the player weakly, so queued messages do not keep a released player alive.
     */
    public static class EventHandler extends Handler {

        public WeakReference<MTMediaPlayer> playerRef;

        public EventHandler(MTMediaPlayer mp, Looper looper) {
            super(looper);
            playerRef = new WeakReference<MTMediaPlayer>(mp);
        }

        /**
         * Drops the message when the player has been collected or the native handle is 0, and
         * clears isBuffering before dispatch, so any event other than a buffering update ends the
         * buffering state.
         */
        @Override
        public void handleMessage(Message msg) {
            MTMediaPlayer player = playerRef.get();
            if (player == null || player.mNativeMediaPlayer == 0) {
                PlayerLog.warn(TAG, "MTMediaPlayer went away with unhandled events");
                if (player != null) {
                    player.isBuffering = false;
                }
                return;
            }

            player.isBuffering = false;

            switch (msg.what) {
            // The wake lock is taken here only when autoplay is configured, because otherwise
            // playback starts later through start().
            case MEDIA_OPENED: {
                if (player.isAutoPlay()) {
                    player.stayAwake(true);
                }
                player.notifyonPrepared();
            }
            return;

            case MEDIA_PLAYBACK_COMPLETE: {
                player.stayAwake(false);
                player.notifyOnCompletion();
            }
            return;

            // For example, progress 0 notifies false and clears the flag, progress 50 notifies
            // true and sets the flag, and progress 100 notifies true but leaves the flag false.
            case MEDIA_IS_BUFFERING: {
                int progress = msg.arg1;
                boolean buffering = (progress > 0);
                player.notifyOnBufferingUpdate(buffering);
                player.isBuffering = (progress > 0) && (progress < 100);
                PlayerLog.debug(TAG,
                              StringFormatter.formatWithInt("Info: MEDIA_IS_BUFFERING ! isBuffering=",
                                          progress, ", isBuffering=")
                                      .append(player.isBuffering).toString());
            }
            return;

            case MEDIA_SEEK_COMPLETE: {
                player.notifyOnSeekComplete(msg.arg1);
            }
            return;

            case MEDIA_PLAY_STATE_CHANGED: {
                player.notifyOnPlayStateChange(msg.arg1);
            }
            return;

            // Size and aspect always arrive together in a notification, so the SAR sent here is
            // the last cached one, or 0/0 if MEDIA_SET_VIDEO_SAR has not arrived yet.
            case MEDIA_SET_VIDEO_SIZE: {
                player.mVideoWidth  = msg.arg1;
                player.mVideoHeight = msg.arg2;
                player.notifyOnVideoSizeChanged(player.mVideoWidth, player.mVideoHeight,
                                                player.mVideoSarNum, player.mVideoSarDen);
            }
            return;

            case MEDIA_SET_VIDEO_SAR: {
                player.mVideoSarNum = msg.arg1;
                player.mVideoSarDen = msg.arg2;
                player.notifyOnVideoSizeChanged(player.mVideoWidth, player.mVideoHeight,
                                                player.mVideoSarNum, player.mVideoSarDen);
            }
            return;

            // When no error listener reports that it handled the error, a completion notification
            // is sent instead.
            case MEDIA_ERROR: {
                PlayerLog.error(TAG, StringFormatter.newBuilder("Error (").append(msg.arg1).append(",")
                                      .append(msg.arg2).append(")").toString());
                player.stayAwake(false);
                if (!player.notifyOnError(msg.arg1, msg.arg2)) {
                    player.notifyOnCompletion();
                }
            }
            return;

            case MEDIA_INFO: {
                if (msg.arg1 == MEDIA_INFO_VIDEO_RENDERING_START) {
                    PlayerLog.info(TAG, "Info: MEDIA_INFO_VIDEO_RENDERING_START\n");
                }
                player.notifyOnInfo(msg.arg1, msg.arg2);
            }
            return;

            default:
                PlayerLog.error(TAG, StringFormatter.newBuilder("Unknown message type ").append(msg.what).toString());

            }
        }
    }

    /**
     * Gives the native-invoke listener the first chance to handle the event and returns true only
     * when that listener does; the known types are logged and every other path returns false.
     */
    private static boolean onNativeInvoke(Object weakThiz, int what, Bundle args) {
        if (weakThiz == null || !(weakThiz instanceof WeakReference))
            return false;

        @SuppressWarnings("unchecked")
        MTMediaPlayer player = ((WeakReference<MTMediaPlayer>)weakThiz).get();
        if (player == null)
            return false;

        if (player.mOnNativeInvokeListener != null
                && player.mOnNativeInvokeListener.onMediaInfo(what, args)) {
            return true;
        }

        switch (what) {

        // These types read a long timestamp from args, while 2002 reads an int code and 1004 reads
        // a string ip.
        case 1:
        case 2:
        case 3:
        case 2001:
            PlayerLog.info(TAG,
                         StringFormatter.formatWithInt("onNativeInvoke type: ", what,
                                     " timestamp: ").append(args.getLong("timestamp")).toString());
            break;

        case 2002:
            PlayerLog.info(TAG,
                         StringFormatter.formatWithInt("onNativeInvoke type: ", what, ", code: ")
                                 .append(args.getInt("code")).toString());
            break;

        case 1001:
        case 1002:
        case 1003:
            PlayerLog.info(TAG,
                         StringFormatter.formatWithInt("onNativeInvoke type: ", what,
                                     " timestamp: ").append(args.getLong("timestamp")).toString());
            break;

        case 1004:
            PlayerLog.info(TAG,
                         StringFormatter.formatWithInt("onNativeInvoke type: ", what, ", ip: ")
                                 .append(args.getString("ip")).toString());
            break;

        default:
            return false;

        }
        return false;
    }

    private void open(String uri) {
        PlayerLog.debug(TAG, "open media " + uri);
        isBuffering = false;
        Uri realUri = Uri.parse(uri);

        if (SCHEME_ASSET.equals(realUri.getScheme())
                || SCHEME_RAW.equals(realUri.getScheme())
                || SCHEME_CONTENT.equals(realUri.getScheme())) {
            _open(new LocalUriDataSource(gWeakContext.get(), realUri));
        } else {
            if ("file".equals(realUri.getScheme())) {
                uri = realUri.getPath();
            }
            _open(uri);
        }
    }

    /**
     * Called by native code, which may run on any thread; it only copies what, arg1 and arg2 into
     * a message on the handler's looper and ignores obj.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void postEventFromNative(Object weakThiz, int what,
                                            int arg1, int arg2, Object obj) {
        if (weakThiz == null) {
            return;
        }

        // The cast has no instanceof check, so weakThiz has to be the WeakReference that was given
        // to native_setup.
        MTMediaPlayer player = ((WeakReference<MTMediaPlayer>)weakThiz).get();
        if (player == null) {
            return;
        }

        if (player.mEventHandler != null) {
            Message msg = player.mEventHandler.obtainMessage(what, arg1, arg2);
            player.mEventHandler.sendMessage(msg);
        }
    }

    /**
     * Checking isHeld keeps acquire and release from repeating, and setWakeMode makes the lock
     * non-reference-counted; the requested state is recorded even without a lock, so the screen-on
     * flag still follows it.
     */
    @SuppressLint("Wakelock")
    private void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if ((!awake) && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    /**
     * Does nothing until a SurfaceHolder has been supplied.
     */
    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    public native boolean _takeScreenShot(Bitmap result);

    public boolean takeScreenShot(Bitmap bitmap) {
        return _takeScreenShot(bitmap);
    }

    /**
     * Returns -1 when native code falls back to the supplied default.
     */
    public long getVideoDisable() {
        return _getConfig(CONFIGID_VIDEODISABLE, -1);
    }

    /**
     * Sets the data source (file path or URI) to use.
     *
     * @param path the file path or URI to use.
     * @see #prepareAsync()
     */
    @Override
    public void setDataSource(String path) {
        // Only stores the path; native code sees it when prepareAsync calls open.
        mPath = path;
    }

    /**
     * Returns the data source (file path or URI) to use.
     */
    public String getDataSource() {
        return mPath;
    }

    @Override
    public native long getCurrentPosition();

    @Override
    public native long getDuration();

    @Override
    public native int getPlayState();

    @Override
    public boolean isPlaying() {
        return getPlayState() == PS_PLAY;
    }

    /**
     * Stores the holder before applying the flag, so the new holder receives it if the value
     * changes.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn, SurfaceHolder holder) {
        mSurfaceHolder = holder;
        setScreenOnWhilePlaying(screenOn);
    }

    /**
     * Sets the wake lock mode used while playing. A lock that was held is
     * re-acquired with a timeout of 10 minutes.
     *
     * @param context the Context to use
     * @param mode    the PowerManager wake lock level
     * @see android.os.PowerManager
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("Wakelock")
    public void setWakeMode(Context context, int mode) {
        // Replaces any earlier lock; if the old one was held, the new one is acquired with a
        // timeout instead of without one.
        boolean washeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE makes PowerManager reset the user-activity timer when the lock is
        // released.
        mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, MTMediaPlayer.class.getName());
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        }
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public int getVideoSarNum() {
        return mVideoSarNum;
    }

    @Override
    public int getVideoSarDen() {
        return mVideoSarDen;
    }

    /**
     * @param msec       the offset in milliseconds from the start to seek to
     * @param exactSeek whether this seek be done precisely
     */
    public void seekTo(long msec, boolean exactSeek) {
        _seekTo(msec, exactSeek ? 1 : 0);
    }

    /**
     * @param msec the offset in milliseconds from the start to seek to
     */
    @Override
    public void seekTo(long msec) {
        seekTo(msec, false);
    }


    public native void requestForceRefresh();


    /**
     * Only a stored value of exactly 1 counts as true; the fallback of 0 reads as false.
     */
    public boolean isLooping() {
        return ((int) _getConfig(CONFIGID_LOOPPLAY, 0)) == 1 ? true : false;
    }

    public void setExactSeekEnable(boolean value) {
        _setConfig(CONFIGID_EXACT_SEEK_ENABLE, value ? 1 : 0);
    }

    public void setHardRealTime(boolean value) {
        _setConfig(CONFIGID_HARDREALTIME, value ? 1 : 0);
    }

    public boolean isAutoPlay() {
        return ((int) _getConfig(CONFIGID_AUTOPLAY, 0)) == 1 ? true : false;
    }

    public float getPlaybackRate() {
        return _getConfigFloat(CONFIGID_PACKBACKRATE, 1.0f);
    }

    public float getAudioLatency() {
        return _getConfigFloat(CONFIGID_AUDIOLATENCY, 0.0f);
    }

    public float getAudioVolume() {
        return _getConfigFloat(CONFIGID_AUDIOVOLUME, 1.0f);
    }

    public void setBufferFramesLeave(int value) {
        _setConfig(CONFIGID_BUFFERFRAMESLEAVE, value);
    }

    public int getBufferFramesLeave() {
        // The fallbacks for these getters are 15 frames, 256 * 1024 = 262144 bytes and 50 packets.
        return (int) _getConfig(CONFIGID_BUFFERFRAMESLEAVE, 15);
    }

    public void setBufferBytesLeave(int value) {
        _setConfig(CONFIGID_BUFFERBYTESLEAVE, value);
    }

    public int getBufferBytesLeave() {
        return (int) _getConfig(CONFIGID_BUFFERBYTESLEAVE, 256 * 1024);
    }

    public void setLiveVideoPacket(int value) {
        _setConfig(CONFIGID_LIVEVIDEOPACKET, value);
    }

    public int getLiveVideoPacket() {
        return (int) _getConfig(CONFIGID_LIVEVIDEOPACKET, 50);
    }

    public void setLiveAdjustRate(float value) {
        _setConfigFloat(CONFIGID_LIVEADJUSTRATE, value);
    }

    public void setSkipModeRate(float value) {
        // The sign is dropped, so -2.0 is stored as 2.0.
        _setConfigFloat(CONFIGID_SKIP_MODE_RATE, Math.abs(value));

    }

    /**
     * Sends two separate config writes, size first and then frame count.
     */
    public void setBufferPool(int maxBufferSize, int maxBufferFrames) {
        _setConfig(CONFIGID_MAX_BUFFER_SIZE, maxBufferSize);
        _setConfig(CONFIGID_MAX_BUFFER_FRAMES, maxBufferFrames);
    }

    public void setVideoDisable(boolean value) {
        _setConfig(CONFIGID_VIDEODISABLE, value ? 1 : 0);
    }

    public void setVideoSyncMode(boolean value) {
        _setConfig(CONFIGID_VIDEOSYNCENABLE, value ? 1 : 0);
    }

    public native String getVideoCodecName();

    public long getReadPktSizeCount() {
        return _getConfig(FFP_PROP_INT64_PKT_TOTAL_SIZE, 0);
    }

    public long getBitrate() {
        return _getConfig(FFP_PROP_INT64_BIT_RATE, 0);
    }

    public int getVideoDecoderError() {
        return (int) _getConfig(FFP_PROP_INT64_VIDEO_DECODER_ERROR, 0);
    }

    /**
     * Compare the result with the FFP_PROPV_DECODER_* values.
     */
    public int getVideoDecoder() {
        return (int) _getConfig(FFP_PROP_INT64_VIDEO_DECODER,
                                FFP_PROPV_DECODER_UNKNOWN);
    }

    public long getOptionLong(int category, String name) {
        return _getOptionLong(category, name);
    }

    public void setOption(int category, String key, long value) {
        _setOption(category, key, value);
    }

    public void setOption(int category, String key, String value) {
        _setOption(category, key, value);
    }

    public float getConfigFloat(int configId, float failValue) {
        return _getConfigFloat(configId, failValue);
    }

    public long getConfig(int configId, long failValue) {
        return _getConfig(configId, failValue);
    }

    public void setConfig(int configId, long value) {
        _setConfig(configId, value);
    }

    public void setConfig(int configId, float value) {
        _setConfigFloat(configId, value);
    }

    public native String getMetadata(int from, String key);

    public void setOnMediaCodecSelectListener(MediaCodecSelectListener listener) {
        mOnMediaCodecSelectListener = listener;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void start() {
        stayAwake(true);
        _play();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void pause() {
        stayAwake(false);
        _pause();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void stop() {
        isBuffering = false;
        stayAwake(false);
        _closing();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {
        // A null holder detaches the video surface on the native side.
        mSurfaceHolder = sh;
        _setVideoSurface(sh != null ? sh.getSurface() : null);
        updateSurfaceScreenOn();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void setSurface(Surface surface) {
        _setVideoSurface(surface);
        updateSurfaceScreenOn();
    }


    /**
     * {@inheritDoc}.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean on) {
        // Updates the holder only when the value actually changes.
        if (mScreenOnWhilePlaying != on) {
            mScreenOnWhilePlaying = on;
            updateSurfaceScreenOn();
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void setAutoPlay(boolean autoPlay) {
        _setConfig(CONFIGID_AUTOPLAY, autoPlay ? 1 : 0);
    }

    @Override
    public void setLooping(boolean looping) {
        _setConfig(CONFIGID_LOOPPLAY, looping ? 1 : 0);
    }

    @Override
    public void setAudioVolume(float volume) {
        _setConfigFloat(CONFIGID_AUDIOVOLUME, volume);
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean onSurfaceTextureDestroying(SurfaceTexture surface) {
        return false;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void setPlaybackRate(float speed) {
        _setConfigFloat(CONFIGID_PACKBACKRATE, speed);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void reset() {
        stayAwake(false);
        mPlayStatisticsFetcher.player = null;
        _closing();
        _close();
        mEventHandler.removeCallbacksAndMessages(null);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void resetListeners() {
        // Clears the two listeners this class adds on top of the ones the base class clears.
        super.resetListeners();
        mOnNativeInvokeListener = null;
        mOnMediaCodecSelectListener = null;
    }

    public PlayerProbe getPlayStatisticsFetcher() {
        return mPlayStatisticsFetcher;
    }

    /**
     * Reflects the last buffering event, with the caveat that any later event clears it.
     */
    public boolean isBuffering() {
        return isBuffering;
    }
}
