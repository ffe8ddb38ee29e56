/*
 * Records PCM audio to a temp file and reports progress. The AudioRecorder pushes frames into
 * onAudioData, which appends them to audioFilePath and sums the gaps between frame timestamps for
 * durationListener. resetStream starts a new file and zeroes the counters, and stopRecord stops
 * the recorder and closes the stream. AacEncodeTask later reads audioFilePath, startTime and
 * encoder.
 */
package app.community.util.record

import android.text.TextUtils
import app.audio.AacEncoder
import app.audio.AudioConfig
import app.audio.AudioDataCallback
import app.audio.AudioRecorder
import app.audio.RecordStateListener
import app.storage.DownloadDirs
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import java.io.File
import java.io.FileOutputStream

/**
 * 音频录制工具类
 */
class AudioRecorderHelper : AudioDataCallback, RecordStateListener {

    var encoder: AacEncoder? = null

    /**
     * 累计录制时长
     */
    private var recordedBytes: Long = 0L

    /**
     * 录音开始时间，用于文件命名
     */
    var startTime: Long = 0L

    var outputStream: FileOutputStream? = null

    private var lastFrameTime: Long = 0L

    val audioConfig: AudioConfig = AudioConfig(44100, 2, 2)

    var durationListener: ((Long) -> Unit) = {}

    var levelListener: ((Int) -> Unit) = {}

    var audioFilePath: String = ""

    var recorder: AudioRecorder? = AudioRecorder(this, this, audioConfig)

    /**
     * Runs after every property above is initialized, so resetStream sees the empty path and sets
     * the first file and startTime.
     */
    init {
        LogUtils.dTag("AudioRecorderHelper", "init...")
        resetStream()
    }

    override fun onAudioData(data: ByteArray, timestamp: Long) {
        try {
            if (data.isNotEmpty()) {
                if (outputStream == null) {
                    // Opened lazily in append mode, so after resetStream closes the stream the
                    // next frame opens the new path.
                    outputStream = FileOutputStream(audioFilePath, true)
                }
                // 写入音频流
                outputStream?.write(data)

                // 累加相邻两帧的时间差，过滤异常时间差
                if (lastFrameTime != 0L) {
                    // For example, timestamps 100, 120, 2000 add nothing, then 20, then skip the
                    // 1880 gap, though lastFrameTime still moves to 2000.
                    val delta = timestamp - lastFrameTime
                    if (delta < 1000L) {
                        recordedBytes += delta
                        durationListener.invoke(recordedBytes)
                    }
                }
                lastFrameTime = timestamp
            }
        } catch (e: Exception) {
            LogUtils.dTag("AudioRecorderHelper", "onAudioFrame error : $e")
        }
    }

    override fun onVolume(level: Int) {
    }

    override fun onStateChanged(state: Int) {
        // State changes are forwarded to levelListener, while volume levels are ignored.
        levelListener.invoke(state)
    }

    fun resetStream() {
        if (!TextUtils.isEmpty(audioFilePath)) {
            FileUtils.delete(audioFilePath)
        }

        recordedBytes = 0L
        lastFrameTime = 0L
        startTime = System.currentTimeMillis()

        audioFilePath = "${DownloadDirs.getTempDir(true)}record-$startTime.pcm"

        // 创建文件
        FileUtils.createFileByDeleteOldFile(File(audioFilePath))

        // 重置流
        outputStream?.close()
        outputStream = null

        LogUtils.dTag("AudioRecorderHelper", "resetStream --> audioFilePath:$audioFilePath")
    }

    fun stopRecord() {
        LogUtils.dTag("AudioRecorderHelper", "stopRecord...")
        recorder?.stop()
        outputStream?.close()
        outputStream = null
    }
}
