/*
 * Parses a sample-to-chunk table into runs of first chunk and samples per chunk; the description
 * index of each 12-byte entry is read and dropped.
 */
package app.media.mp4.box;

import java.io.IOException;
import mp4.parser.ByteReader;

public class SampleToChunkBox extends Atom {

    @Override
    public String getAtomType(){
        return "stsc";
    }

    @Override
    public void parse( long offset, ByteReader bb ) throws IOException {
        position = offset;
        size = bb.readUnsignedInt();
        headerLength = bb.readInt();
        int version = bb.readUnsignedByte();
        int flags = bb.readSignedInt24();
        entryCount = bb.readInt();
        if( entryCount<0 || entryCount > bb.remaining()/12 )
            throw new IOException( "Invalid stsc entry count: "+entryCount );
        entries = new ChunkMapEntry[ entryCount ];
        for( int i=0; i<entryCount; i++ ){
            entries[i] = new ChunkMapEntry();
            entries[i].firstChunk = bb.readInt();
            entries[i].samplesPerChunk = bb.readInt();
            bb.readInt(); // sample description index
        }
    }

    public int entryCount;
    public ChunkMapEntry[] entries;

    /**
     * A run covers chunks from its 1-based firstChunk up to the next run's firstChunk, or to the
     * last chunk for the final run, as TrackSampleTable expands it.
     */
    public static class ChunkMapEntry {
        public int firstChunk;
        public int samplesPerChunk;
    }

}
