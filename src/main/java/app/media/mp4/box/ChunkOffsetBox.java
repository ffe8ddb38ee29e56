/*
 * Parses a chunk offset table: after the size, header, version and flags it reads a count and then
 * that many chunk offsets, 4 or 8 bytes each as is64Bit says.
 */
package app.media.mp4.box;

import java.io.IOException;
import mp4.parser.ByteReader;

public class ChunkOffsetBox extends Atom {

    @Override
    public String getAtomType(){
        return "stco";
    }

    @Override
    public void parse( long offset, ByteReader bb ) throws IOException {
        position = offset;
        size = bb.readUnsignedInt();
        headerLength = bb.readInt();
        int version = bb.readUnsignedByte();
        int flags = bb.readSignedInt24();
        entryCount = bb.readInt();
        // E.g. 100 remaining bytes allow at most 25 four-byte or 12 eight-byte entries.
        if( entryCount<0 || entryCount > bb.remaining()/(is64Bit ? 8 : 4) )
            throw new IOException( "Invalid stco entry count: "+entryCount );
        entries = new ChunkOffsetEntry[ entryCount ];
        for( int i=0; i<entryCount; i++ ){
            entries[i] = new ChunkOffsetEntry();
            // Masking widens 32-bit offsets without sign extension, so 0xFFFFFFFF becomes
            // 4294967295, not -1.
            entries[i].chunkOffset =
                is64Bit ? bb.readLong() : ( bb.readInt() & 0xFFFFFFFFL );
        }
    }

    public int entryCount;
    public ChunkOffsetEntry[] entries;
    public boolean is64Bit = false;

    public ChunkOffsetBox(){
        is64Bit = false;
    }
    public ChunkOffsetBox(boolean is64){
        is64Bit = is64;
    }

    public static class ChunkOffsetEntry {
        public long chunkOffset;
    }

}
