/*
 * Parses a sync sample table into a counted list of 1-based sample numbers, rejecting counts
 * larger than the 4-byte entries left in the reader.
 */
package app.media.mp4.box;

import java.io.IOException;
import mp4.parser.ByteReader;

public class SyncSampleBox extends Atom {

    @Override
    public String getAtomType(){
        return "stss";
    }

    @Override
    public void parse( long offset, ByteReader bb ) throws IOException {
        position = offset;
        size = bb.readUnsignedInt();
        headerLength = bb.readInt();
        int version = bb.readUnsignedByte();
        int flags = bb.readSignedInt24();
        entryCount = bb.readInt();
        if( entryCount<0 || entryCount > bb.remaining()/4 )
            throw new IOException( "Invalid stss entry count: "+entryCount );
        entries = new SyncEntry[ entryCount ];
        for( int i=0; i<entryCount; i++ ){
            entries[i] = new SyncEntry();
            entries[i].sampleNumber = bb.readInt();
        }
    }

    public int entryCount;
    public SyncEntry[] entries;

    public static class SyncEntry {
        /**
         * TrackSampleTable matches these in order against ascending sample positions, flagging
         * sample index sampleNumber-1.
         */
        public int sampleNumber;
    }

}
