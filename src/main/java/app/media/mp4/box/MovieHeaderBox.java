/*
 * Parses a movie header for its timescale and duration, skipping flags and timestamps by byte
 * count.
 */
package app.media.mp4.box;

import java.io.IOException;
import mp4.parser.ByteReader;

public class MovieHeaderBox extends Atom {

    @Override
    public String getAtomType(){
        return "mvhd";
    }

    @Override
    public void parse( long offset, ByteReader bb ) throws IOException {
        position = offset;
        size = bb.readUnsignedInt();
        headerLength = bb.readInt();
        int version = bb.readUnsignedByte();
        bb.skip( 3 ); // flags

        // Version 0 timestamps are 4 bytes each, hence 8 skipped; other versions use 8 bytes each,
        // hence 16.
        if( version==0 ) {
            bb.skip( 8 ); // creation and modification times
            timescale = bb.readInt();
            duration = bb.readUnsignedInt();
        }else{
            bb.skip( 16 ); // creation and modification times
            timescale = bb.readInt();
            duration = bb.readNonNegativeLong();
        }
    }

    /**
     * TrackSampleTable scales edit start times with this timescale.
     */
    public int timescale;
    public long duration;

}
