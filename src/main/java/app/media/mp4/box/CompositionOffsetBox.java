/*
 * Parses a composition offset table into entryCount pairs of sample count and signed sample
 * offset, which TrackSampleTable adds to decode times run by run.
 */
package app.media.mp4.box;

import java.io.IOException;
import mp4.parser.ByteReader;

public class CompositionOffsetBox extends Atom {

    @Override
    public String getAtomType(){
        return "ctts";
    }

    @Override
    public void parse( long offset, ByteReader bb ) throws IOException {
        position = offset;
        size = bb.readUnsignedInt();
        headerLength = bb.readInt();
        int version = bb.readUnsignedByte();
        int flags = bb.readSignedInt24();
        entryCount = bb.readInt();
        // Each pair takes 8 bytes, so a count above remaining()/8 is rejected before the array is
        // allocated.
        if( entryCount<0 || entryCount > bb.remaining()/8 )
            throw new IOException( "Invalid ctts entry count: "+entryCount );
        entries = new CttsEntry[ entryCount ];
        for( int i=0; i<entryCount; i++ ){
            entries[i] = new CttsEntry();
            entries[i].sampleCount = bb.readInt();
            entries[i].sampleOffset = bb.readInt();
        }
    }

    public int entryCount;
    public CttsEntry[] entries;

    public static class CttsEntry {
        public int sampleCount;
        public int sampleOffset;
    }

}
