/*
 * Holds the byte rate derived from its constructor arguments and a cached minimum recording buffer
 * size.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.blankj.utilcode.util.LogUtils;

public class AudioConfig {

    public int minBufferSize;
    public final int byteRate;

    public AudioConfig(int sampleRate, int audioFormat, int numChannels) {
        // For example, sampleRate 44100, numChannels 2 and audioFormat 2 give 176400.
        this.byteRate = sampleRate * numChannels * audioFormat;
        LogUtils.dTag("AudioParam", "bitRate: " + byteRate + ";sampleRate: " + sampleRate + ";sampleRate: " + sampleRate + ";audioFormat: " + audioFormat + ";numChannels: " + numChannels);
    }

    public int getBufferSize() {
        if (minBufferSize == 0) {
            // Queried for stereo 16-bit (also large enough for mono) and cached after the first positive result.
            minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        }
        // A query result below 1, such as an error code, becomes 4096 and stays cached; an odd
        // size is raised by one, e.g. 3529 to 3530.
        if (minBufferSize < 1) {
            minBufferSize = 4096;
        }
        if (minBufferSize % 2 != 0) {
            minBufferSize += 1;
        }
        return minBufferSize;
    }
}
