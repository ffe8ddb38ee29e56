/*
 * Parses a media header, keeping its version and timescale; TrackSampleTable copies the timescale
 * into its parse state and scales sample times with it.
 */
package app.media.mp4.box;

import java.io.IOException;
import mp4.parser.ByteReader;

public class MediaHeaderBox extends Atom {

    @Override
    public String getAtomType(){
        return "mdhd";
    }

    @Override
    public void parse( long offset, ByteReader bb ) throws IOException {
        position = offset;
        size = bb.readUnsignedInt();
        headerLength = bb.readInt();

        version = bb.readUnsignedByte();
        int flags = bb.readSignedInt24();

        // We only really care about the timescale, which we need
        // to convert some units in the subsequent segment/track table boxes
        if( version==0 ) {
            // Version 0 holds the timestamps and duration in 4 bytes each, other versions in 8, so
            // the timescale sits 8 bytes later in those versions.
            int creationTimestamp = (int) bb.readUnsignedInt();
            int modificationTimestamp = (int) bb.readUnsignedInt();
            timescale = bb.readInt();
            long duration = bb.readUnsignedInt();
        }else{
            long creationTimestamp = bb.readNonNegativeLong();
            long modificationTimestamp = bb.readNonNegativeLong();
            timescale = bb.readInt();
            long duration = bb.readNonNegativeLong();
        }

        // Read only to advance the reader past the box's last fields.
        int lang = bb.readUnsignedShort();
        int predefined = bb.readUnsignedShort();
    }

    public int timescale;
    public int version;

}
