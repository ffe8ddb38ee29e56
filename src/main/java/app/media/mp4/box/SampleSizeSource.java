/*
 * Sample size view that TrackSampleTable reads instead of the box itself.
 */
package app.media.mp4.box;

public interface SampleSizeSource {
    public int getFixedSampleSize();
    public int getSampleCount();
    public SampleSizeBox.SizeEntry[] getSampleSizes();
}
