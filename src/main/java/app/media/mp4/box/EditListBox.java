/*
 * Parses an edit list into entries of segment duration, media time and rate, using 32-bit time
 * fields for version 0 and 64-bit ones otherwise; TrackSampleTable uses the entries to select and
 * shift samples.
 */
package app.media.mp4.box;

import app.cache.flow2.MathUtils;
import java.io.IOException;
import mp4.parser.ByteReader;

public class EditListBox extends Atom  {

    @Override
    public String getAtomType(){
        return "elst";
    }

    @Override
    public void parse( long offset, ByteReader bb ) throws IOException {
        position = offset;
        size = bb.readUnsignedInt();
        headerLength = bb.readInt();
        version = bb.readUnsignedByte();
        int flags = bb.readSignedInt24();
        entryCount = bb.readInt();
        // Entries take 12 bytes in version 0 (4+4+4) and 20 otherwise (8+8+4), which bounds the
        // count.
        if( entryCount<0 || entryCount > bb.remaining()/(version==0 ? 12 : 20) )
            throw new IOException( "Invalid elst entry count: "+entryCount );
        entries = new EditEntry[ entryCount ];
        for( int i=0; i<entryCount; i++ ){
            entries[i] = new EditEntry();
            if( version==0 ) {
                entries[i].segmentDuration = bb.readUnsignedInt();
                // Media time is read signed, so a stored -1, which TrackSampleTable treats as an
                // empty edit, stays -1.
                entries[i].mediaTime = (long) bb.readInt();
            }else{
                entries[i].segmentDuration = bb.readLong();
                entries[i].mediaTime = bb.readLong();
            }
            float mediaRateInteger = bb.readUnsignedShort();
            float mediaRateFraction = MathUtils.toFraction( bb.readUnsignedShort() );
            // The rate is the 16-bit integer part plus the 16-bit fraction as converted by
            // MathUtils.toFraction.
            entries[i].mediaRate = mediaRateInteger + mediaRateFraction;
        }
    }

    public int version;

    public int entryCount;
    public EditEntry[] entries;

    public static class EditEntry {
        public long segmentDuration;
        public long mediaTime;
        public float mediaRate;

        @Override
        public String toString(){
            return "[segmentDuration="+segmentDuration+", mediaTime="+mediaTime+", mediaRate="+mediaRate+']';
        }
    }

}
