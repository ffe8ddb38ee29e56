/*
 * Encodes the PCM file recorded by an AudioRecorderHelper into an AAC file in the temp directory.
 * The helper's AacEncoder holds the MediaCodec, its buffers and the output stream. encodeAac
 * configures and starts the codec, feeds the PCM file in buffer-sized chunks to encoder.encode,
 * then releases the encoder. It returns the new path, or an empty string when the encoder or input
 * path is missing or encoding throws.
 */
package app.community.util.record

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.text.TextUtils
import app.storage.DownloadDirs
import com.blankj.utilcode.util.LogUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * AAC 编码任务处理
 */
class AacEncodeTask(private val helper: AudioRecorderHelper) {

    fun encodeAac(): String {
        // 1. 获取录制器中的编码器实例
        val encoder = helper.encoder ?: return ""

        // 2. 检查录制的音频路径是否存在
        if (TextUtils.isEmpty(helper.audioFilePath)) {
            return ""
        }

        // 3. 构造输出文件路径，用录音开始时间命名
        val finalPath = "${DownloadDirs.getTempDir(true)}encode-${helper.startTime}.aac"

        // 4. 创建硬件编码器 (MIME 类型: audio/mp4a-latm 即 AAC)
        try {
            encoder.codec = MediaCodec.createEncoderByType("audio/mp4a-latm")
        } catch (e: IOException) {
            LogUtils.eTag("AacEncode_TAG", "start --> $e")
        }

        // 5. 配置编码格式：44100Hz、双声道
        val audioConfig = encoder.audioConfig
        // The format is fixed at 44100 Hz stereo, while the bit rate and max input size come from
        // encoder.audioConfig.
        val format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)

        // 6. 设置 AAC 关键参数
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        format.setInteger(MediaFormat.KEY_BIT_RATE, audioConfig.byteRate)
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, audioConfig.getBufferSize())

        // 7. 配置并启动编码器，准备缓冲区
        val codec = encoder.codec!!
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        codec.start()
        codec.inputBuffers
        encoder.outputBuffers = codec.outputBuffers
        encoder.bufferInfo = MediaCodec.BufferInfo()

        // 8. 准备输出流 (FileOutputStream)
        val outputFile = File(finalPath)
        try {
            encoder.output = FileOutputStream(outputFile)
        } catch (e: IOException) {
            LogUtils.eTag("AacEncode_TAG", "setOutputPath --> $e")
        }

        // 9. 读取输入 PCM 文件流并执行编码
        // audio buffer size
        val bufferSize = helper.audioConfig.getBufferSize()
        val buffer = ByteArray(bufferSize)
        val inputFile = File(helper.audioFilePath)

        try {
            FileInputStream(inputFile).use { inputStream ->
                var read = inputStream.read(buffer)
                // read returns -1 at end of file, which ends the loop. A short final read of, say,
                // 300 bytes is copied to a 300-byte array so no stale buffer bytes get encoded.
                while (read > 0) {
                    encoder.encode(if (read == buffer.size) buffer else buffer.copyOf(read))
                    read = inputStream.read(buffer)
                }
            }

            // 10. 结束编码
            encoder.release()

            // 返回最终生成的 .aac 文件路径
            return finalPath

        } catch (e: Exception) {
            // On failure the encoder is still released, and any release error is swallowed so the
            // empty result is returned.
            LogUtils.eTag("AudioRecorderHelper", "encode error: $e")
            runCatching { encoder.release() }
            return ""
        }
    }
}
