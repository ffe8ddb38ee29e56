/*
 * Holds the recording flag that a recording loop polls through isRecording; reads and writes take
 * one static lock shared by every instance.
 */
package app.audio;

import com.blankj.utilcode.util.LogUtils;

/**
 * 负责控制AudioRecorder是否录制
 */
public abstract class RecorderBase {
    // pull audio from hardware in a cycle
    public boolean recording;

    public static final Object lock = new Object();

    public boolean isRecording() {
        synchronized (lock) {
            return recording;
        }
    }

    public void stop() {
        if (recording) {
            synchronized (lock) {
                recording = false;
                LogUtils.dTag("AudioRecorder", "stop...");
            }
        }
    }
}
