package app.audio;

/**
 * 录制状态监听接口
 */
public interface RecordStateListener {
    /**
     * 录制状态回调
     *
     * @param state 录制状态
     */
    void onStateChanged(int state);
}
