/*
 * Parses a time-to-sample table into runs of sample count and per-sample delta, 8 bytes each, with
 * the count bounded by the bytes remaining.
 */
package app.media.mp4.box;

import java.io.IOException;
import mp4.parser.ByteReader;

public class TimeToSampleBox extends Atom {

    @Override
    public String getAtomType(){
        return "stts";
    }

    @Override
    public void parse( long offset, ByteReader bb ) throws IOException {
        position = offset;
        size = bb.readUnsignedInt();
        headerLength = bb.readInt();
        int version = bb.readUnsignedByte();
        int flags = bb.readSignedInt24();
        entryCount = bb.readInt();
        if( entryCount<0 || entryCount > bb.remaining()/8 )
            throw new IOException( "Invalid stts entry count: "+entryCount );
        entries = new TimeToSampleEntry[ entryCount ];
        for( int i=0; i<entryCount; i++ ){
            entries[i] = new TimeToSampleEntry();
            entries[i].sampleCount = bb.readInt();
            entries[i].sampleDelta = bb.readInt();
        }
    }

    public int entryCount;
    public TimeToSampleEntry[] entries;

    /**
     * E.g. runs (3, 100) then (2, 50) give decode times 0, 100, 200, 300 and 350 when
     * TrackSampleTable accumulates them.
     */
    public static class TimeToSampleEntry {
        public int sampleCount;
        public int sampleDelta;
    }

}
