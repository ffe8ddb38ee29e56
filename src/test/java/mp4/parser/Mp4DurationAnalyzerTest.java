package mp4.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.renvozo.lib.videocache3.mp4.Mp4Analyzer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The video cache's preloader feeds downloaded ranges to the analyzer, which finds the moov atom
 * and stops on files it can't preload.
 */
@RunWith(RobolectricTestRunner.class)
public class Mp4DurationAnalyzerTest {

    private static byte[] header(int size, String type) {
        return ByteBuffer.allocate(8).putInt(size).put(type.getBytes(StandardCharsets.US_ASCII)).array();
    }

    private static int code(Mp4Analyzer analyzer, byte[] data, int offset, int length, int streamOffset) {
        try {
            analyzer.analyze(data, offset, length, streamOffset);
        } catch (Mp4Analyzer.Mp4AnalyzeException e) {
            return e.getErrorCode();
        }
        fail("no error");
        return 0;
    }

    @Test
    public void analyzerNeedsConfiguring() {
        assertEquals(-2, code(new Mp4DurationAnalyzer(), new byte[16], 0, 16, 0));
    }

    /** A file whose media data comes before its moov can't be preloaded by range. */
    @Test
    public void moovAfterMediaDataIsRefused() throws Exception {
        Mp4DurationAnalyzer analyzer = new Mp4DurationAnalyzer();
        analyzer.configure(0, 1 << 20);
        ByteBuffer file = ByteBuffer.allocate(32);
        file.put(header(16, "ftyp")).put("isom".getBytes(StandardCharsets.US_ASCII)).putInt(0).put(header(1000, "mdat"));
        byte[] bytes = file.array();
        // The ftyp arrives in two ranges: nothing to say yet, and the next range must go on from there.
        assertEquals(-1, analyzer.analyze(bytes, 0, 10, 0));
        assertEquals(10, analyzer.expectedOffset);
        assertEquals(-6, code(analyzer, bytes, 10, 22, 10));
    }

    /** A range that leaves a gap after what was analysed is refused. */
    @Test
    public void rangesMustFollowOnAnother() throws Exception {
        Mp4DurationAnalyzer analyzer = new Mp4DurationAnalyzer();
        analyzer.configure(0, 1 << 20);
        byte[] ftyp = ByteBuffer.allocate(16).put(header(16, "ftyp")).put("isom".getBytes(StandardCharsets.US_ASCII)).array();
        assertEquals(-1, analyzer.analyze(ftyp, 0, 16, 0));
        assertEquals(-3, code(analyzer, new byte[8], 0, 8, 100));
    }

    /** A broken atom size stops the analysis. */
    @Test
    public void atomSizeBelowItsHeaderIsRefused() {
        Mp4DurationAnalyzer analyzer = new Mp4DurationAnalyzer();
        analyzer.configure(0, 1 << 20);
        assertEquals(-5, code(analyzer, header(4, "ftyp"), 0, 8, 0));
    }
}
