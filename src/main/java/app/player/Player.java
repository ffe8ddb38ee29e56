/*
 * Player contract: report whether playing, stop, and resolve an input URL with a callback.
 */
package app.player;

/**
 * 播放器接口
 */
public interface Player {

    /**
     * 是否正在播放
     */
    boolean isPlaying();

    /**
     * 停止播放
     */
    void stop();

    /**
     * 解析URL
     */
    String resolveUrl(String inputUrl, ResolveCallback callback);

    interface ResolveCallback {
    }
}
