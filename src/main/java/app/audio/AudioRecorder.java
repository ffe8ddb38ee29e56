/*
 * Records stereo 16-bit 44.1 kHz microphone audio on a RecordingLoop runnable and passes each
 * non-silent buffer and its volume to an AudioDataCallback, reporting state 1 on start and 4 on
 * end to a RecordStateListener. The loop runs while the inherited recording flag stays true and
 * the AudioRecord is recording; stop clears that flag, and the loop then stops the AudioRecord
 * itself. loopActive and releasePending, guarded by this object's monitor, let release wait for
 * the loop: a release during the loop is deferred to endLoop, after the loop's own recorder.stop.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.blankj.utilcode.util.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioRecorder extends RecorderBase {
    public final AudioRecord recorder;
    public final int bufferSize;
    public final AudioDataCallback dataListener;
    public final RecordStateListener stateListener;
    public RecordingLoop recordingLoop;
    public final ExecutorService executor;
    private boolean loopActive;
    private boolean releasePending;

    /**
     * @param dataListener listener for volume and audio buf
     */
    @SuppressLint("MissingPermission")
    public AudioRecorder(AudioDataCallback dataListener, RecordStateListener stateListener, AudioConfig audioConfig) {
        this.dataListener = dataListener;
        this.stateListener = stateListener;
        executor = Executors.newSingleThreadExecutor();
        // The same size serves as the AudioRecord's internal buffer and as the length of each
        // read.
        bufferSize = audioConfig.getBufferSize();
        recorder = new AudioRecord(
                MediaRecorder.AudioSource.MIC,  //音频的来源
                44100,      //采样频率
                AudioFormat.CHANNEL_IN_STEREO,   //立体声
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize
        );
    }

    /**
     * release the AudioRecord
     */
    public void release() {
        synchronized (this) {
            // Releasing now would free the AudioRecord under the running loop, so the loop is told
            // to stop and release it when it ends.
            if (loopActive) {
                releasePending = true;
                if (isRecording()) {
                    super.stop();
                }
                return;
            }
        }
        LogUtils.dTag("AudioRecorder", "release...");
        recorder.release();
    }

    @Override
    public void stop() {
        if (recorder != null) {
            // The flag is cleared only for an AudioRecord that is actually recording; the loop,
            // not this method, calls recorder.stop.
            if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                super.stop();
            }

            recordingLoop = null;
        }
    }

    private synchronized boolean beginLoop() {
        // An AudioRecord that failed to initialize is never started, and loopActive stays false so
        // release acts at once.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) return false;
        loopActive = true;
        return true;
    }

    private synchronized void endLoop() {
        loopActive = false;
        if (releasePending) {
            releasePending = false;
            LogUtils.dTag("AudioRecorder", "release...");
            recorder.release();
        }
    }


    public class RecordingLoop implements Runnable {

        @Override
        public void run() {
            // set audio record thread priority
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            if (beginLoop()) {
                recorder.startRecording();
                if (stateListener != null) stateListener.onStateChanged(1);
            } else {
                LogUtils.eTag("AudioRecorder", "startRecording() called on an uninitialized AudioRecord.");
                return;
            }
            // This one array is reused for every read, so a listener that keeps the data must copy
            // it before onAudioData returns.
            final byte[] audioBuf = new byte[bufferSize];

            while (isRecording() && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                try {
                    //audioBuf的获取顺序和传入音频数据的顺序是一致的。
                    int bufferReadResult = recorder.read(audioBuf, 0, bufferSize);
                    if (bufferReadResult > 0) {
                        long totalV = 0;
                        // Volume is the mean absolute byte value over the bytes read,
                        // e.g. a total of 81920 over 4096 bytes read gives 20.
                        for (int i = 0; i < bufferReadResult; i++) {
                            totalV += Math.abs(audioBuf[i]);
                        }
                        int volume = bufferReadResult > 0 ? (int) (totalV / bufferReadResult) : 0;
                        // An all-zero read gives volume 0 and is not delivered.
                        if (volume > 0) {
                            if (dataListener != null) {
                                dataListener.onAudioData(audioBuf, System.currentTimeMillis());
                                dataListener.onVolume(volume);
                            }
                        }
                    }

                } catch (Exception e) {
                    // A failed read is logged, and the loop keeps polling while recording.
                    LogUtils.dTag("AudioRecorder", "AudioTask run error: " + e);
                }
            }

            recorder.stop();
            if (stateListener != null) stateListener.onStateChanged(4);
            endLoop();
        }
    }
}
