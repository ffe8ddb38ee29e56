/*
 * Receives each recorded PCM buffer with a time stamp, and its volume level.
 */
package app.audio;

/**
 * 音频数据监听接口
 */
public interface AudioDataCallback {

    /**
     * 数据回调,此回调为子线程
     */
    void onAudioData(byte[] data, long usTimeStamp);

    void onVolume(int volume);
}
