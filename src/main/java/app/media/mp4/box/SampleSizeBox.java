/*
 * Parses a sample size table: a fixed size and a sample count, followed by one size per sample
 * only when the fixed size is 0; the values are exposed through SampleSizeSource.
 */
package app.media.mp4.box;

import java.io.IOException;
import mp4.parser.ByteReader;

public class SampleSizeBox extends Atom implements SampleSizeSource {

    @Override
    public String getAtomType(){
        return "stsz";
    }

    @Override
    public void parse( long offset, ByteReader bb ) throws IOException {
        position = offset;
        size = bb.readUnsignedInt();
        headerLength = bb.readInt();
        int version = bb.readUnsignedByte();
        int flags = bb.readSignedInt24();
        fixedSampleSize = bb.readInt();
        sampleCount = bb.readInt();
        // The byte bound applies only when sizes are listed, since a nonzero fixed size means no
        // entries follow and the count may exceed the remaining bytes.
        if( sampleCount<0 || ( fixedSampleSize == 0 && sampleCount > bb.remaining()/4 ) )
            throw new IOException( "Invalid stsz sample count: "+sampleCount );
        // With a fixed size, sampleSizes stays null.
        if( fixedSampleSize == 0 ) {
            sampleSizes = new SizeEntry[sampleCount];
            for (int i = 0; i < sampleCount; i++) {
                sampleSizes[i] = new SizeEntry();
                sampleSizes[i].entrySize = bb.readInt();
            }
        }
    }

    @Override
    public int getFixedSampleSize(){
        return fixedSampleSize;
    }
    @Override
    public int getSampleCount(){
        return sampleCount;
    }
    @Override
    public SampleSizeBox.SizeEntry[] getSampleSizes() {
        return sampleSizes;
    }

    public int fixedSampleSize;
    public int sampleCount;
    public SizeEntry[] sampleSizes;

    public static class SizeEntry {
        public int entrySize;
    }

}
