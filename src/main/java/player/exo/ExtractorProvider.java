/*
 * Supplies the extractors that ProgressiveMediaSource tries in order, MP4 first and then MP3.
 */
package player.exo;

public final class ExtractorProvider implements com.google.android.exoplayer2.extractor.ExtractorsFactory {

    public static final ExtractorProvider INSTANCE = new ExtractorProvider();



    @Override
    public final com.google.android.exoplayer2.extractor.Extractor[] createExtractors() {
        return new com.google.android.exoplayer2.extractor.Extractor[] {
                new com.google.android.exoplayer2.extractor.mp4.Mp4Extractor(),
                new com.google.android.exoplayer2.extractor.mp3.Mp3Extractor()
        };
    }
}
