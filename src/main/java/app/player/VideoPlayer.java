/*
 * Declares what a video player backend offers callers: size and aspect queries, position and
 * duration, playback control, surface and screen-on settings, and looping, speed and volume.
 * Nested callback interfaces let a player report preparation, completion, errors, info, buffering,
 * size, loading, playing and state changes. The interface holds no state of its own.
 */
package app.player;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * 视频播放器的接口，遵循该接口，就可以定制播放器背后的实现逻辑。
 */
@SuppressWarnings("unused")
public interface VideoPlayer {

    /**
     * 获取当前视频的宽度（单位：像素）
     */
    int getVideoWidth();

    /**
     * 获取当前视频的高度（单位：像素）
     */
    int getVideoHeight();

    /**
     * 获取当前视频的宽高比分子值
     */
    int getVideoSarNum();

    /**
     * 获取当前视频的宽高比分母值
     */
    int getVideoSarDen();

    /**
     * 是否正在播放
     */
    boolean isPlaying();

    /**
     * 获取音视频的总时长（单位：毫秒）
     */
    long getDuration();

    /**
     * 跳转到指定的播放时间
     *
     * @param msec 定位的目标播放时间（单位：毫秒）
     */
    void seekTo(long msec);

    /**
     * 获取当前视频的播放时间（单位：毫秒）
     */
    long getCurrentPosition();

    /**
     * 获取播放状态
     */
    int getPlayState();

    /**
     * Takes the media location as a plain string rather than a Uri.
     */
    void setDataSource(String path);

    /**
     * Attaches a SurfaceHolder for video output, as an alternative to setSurface.
     */
    void setDisplay(SurfaceHolder sh);

    /**
     * 设置 Surface，传入多媒体资源的视图
     *
     * @param surface 要设置的多媒体资源的视图
     */
    void setSurface(Surface surface);

    /**
     * Returns without waiting for preparation to finish. OnPreparedListener is the callback type
     * that reports when it is done.
     */
    void prepareAsync();

    /**
     * 开始播放视频资源
     */
    void start();

    /**
     * 停止视频的播放
     */
    void stop();

    /**
     * 暂停播放视频
     */
    void pause();

    /**
     * 释放播放器实例
     */
    void release();


    /**
     * 设置在播放时是否保持屏幕常亮，并指定用于保持屏幕常亮的 SurfaceHolder
     *
     * @param sh SurfaceHolder 实例
     */
    void setScreenOnWhilePlaying(boolean screenOn, SurfaceHolder sh);

    /**
     * Each callback below receives the VideoPlayer that raised it, except the buffering and
     * media-info callbacks, which get only their values.
     */
    interface OnPreparedListener {
        // 准备完成，player：当前对应的 MediaPlayer 实例
        boolean onPrepared(VideoPlayer player);
    }

    interface OnCompletionListener {
        // 播放完成，player：当前对应的 MediaPlayer 实例
        void onCompletion(VideoPlayer player);
    }

    /**
     * This interface defines no constants for what and extra, so their meaning rests with each
     * implementation.
     */
    interface OnErrorListener {
        // player：当前对应的 MediaPlayer 实例；  what、extra：错误的标识
        boolean onError(VideoPlayer player, int what, int extra);
    }


    interface OnInfoListener {
        // player：当前对应的 MediaPlayer 实例；  what、extra：信息的标识
        boolean onInfo(VideoPlayer player, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        // percent： 表示当前缓冲的百分比
        void onBufferingUpdate(int percent);
    }

    interface OnVideoSizeChangedListener {
        // 当前视频的大小（单位：像素）
        void onVideoSizeChanged(VideoPlayer player, int width, int height,
                                int sarNum, int sarDen);
    }

    /**
     * Carries extra details in a Bundle whose keys this interface does not fix.
     */
    interface OnMediaInfoListener {
        boolean onMediaInfo(int what, Bundle bundle);
    }

    interface OnLoadingChangedListener {
        void onLoadingChanged(VideoPlayer player, boolean isLoading);
    }

    /**
     * Pushes changes in playing, while isPlaying() must be polled.
     */
    interface OnPlayingChangedListener {
        void onPlayingChanged(VideoPlayer player, boolean isPlaying);
    }

    /**
     * state is an int code, the same type that getPlayState returns.
     */
    interface OnStateChangedListener {
        void onStateChanged(VideoPlayer player, int state);
    }

    /**
     * 是否自动播放
     * @param autoPlay true 刚加载，就自动播放，而不需要调用 start() 方法
     */
    void setAutoPlay(boolean autoPlay);

    /**
     * SurfaceTexture 即将销毁时的回调
     */
    boolean onSurfaceTextureDestroying(SurfaceTexture surfaceTexture);

    /**
     * 设置是否循环播放
     */
    void setLooping(boolean looping);

    /**
     * 设置播放的倍速：1：正常 ；1.25：快一点
     */
    void setPlaybackRate(float playbackRate);

    /**
     * 设置在播放时是否保持屏幕常亮
     */
    void setScreenOnWhilePlaying(boolean screenOn);

    /**
     * 重置播放状态
     */
    void reset();

    /** 设置音量 **/
    void setAudioVolume(float volume);
}
