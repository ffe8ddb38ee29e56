/*
 * Parses a sample description table whose entry layout depends on the handler type given to the
 * constructor. For the two handler types in HandlerBox it builds VideoSampleEntry or
 * Mp4aSampleEntry objects, while any other type gets empty entries and nothing is read. Each entry
 * reads the common SampleEntry header, then its own fields, and then SampleEntryBox.parseBox peeks
 * at the following bytes to pick a descriptor that parses the rest. The generic descriptor copies
 * everything left in the reader.
 */
package app.media.mp4.box;

import app.cache.flow2.MathUtils;
import java.io.IOException;
import mp4.parser.ByteReader;

public class SampleDescriptionBox extends Atom {

    @Override
    public String getAtomType(){
        return "stsd";
    }

    @Override
    public void parse( long offset, ByteReader bb ) throws IOException {
        position = offset;
        size = bb.readUnsignedInt();
        headerLength = bb.readInt();
        int version = bb.readUnsignedByte();
        int flags = bb.readSignedInt24();
        entryCount = bb.readInt();
        // The count is only checked against the remaining byte count, so a corrupt count cannot
        // allocate more slots than there are bytes.
        if( entryCount<0 || entryCount>bb.remaining() )
            throw new IOException( "Invalid stsd entry count: " + entryCount );
        entries = new SampleEntry[ entryCount ];
        for( int i=0; i<entryCount; i++ ){
            // handlerType is fixed at construction, so every entry in one box uses the same entry
            // class.
            switch( handlerType ){
                case HandlerBox.HANDLER_TYPE_VIDEO:
                    entries[i] = new VideoSampleEntry();
                    entries[i].parse( bb );
                    break;
                case HandlerBox.HANDLER_TYPE_AUDIO:
                    entries[i] = new Mp4aSampleEntry();
                    entries[i].parse( bb );
                    break;
                default:
                    // The reader is not advanced here, so this entry's format stays null.
                    entries[i] = new SampleEntry(){};
            }
        }
    }

    public int handlerType;
    public int entryCount;
    public SampleEntry[] entries;

    /**
     * handlerType must be set here because parse has no other way to learn it.
     */
    public SampleDescriptionBox( int handlerType ){
        this.handlerType = handlerType;
    }

    // Video sample entries carry an avcC descriptor or raw descriptor data.
    public static class VideoSampleEntry extends SampleEntry {
        /**
         * Always ends at 32: the length byte plus the 31-byte name area, whether read or skipped.
         */
        public int nameLength;
        public String codecName;
        public SampleEntryBox descriptor; // avcC or raw descriptor

        @Override
        public void parse( ByteReader bb ){
            super.parse( bb );

            int out_version = bb.readInt();
            int out_vendor = bb.readInt();
            int out_temporalQuality = bb.readUnsignedShort();
            int out_spatialQuality = bb.readUnsignedShort();
            int out_width = bb.readUnsignedShort();
            float out_horizontalResolution = MathUtils.toFraction( bb.readUnsignedShort() );
            int out_height = bb.readUnsignedShort();
            float out_verticalResolution = MathUtils.toFraction( bb.readUnsignedShort() );
            int out_entrySize = bb.readInt();

            int out_numFrames = bb.readUnsignedShort();
            int out_compressorNameSize = bb.readUnsignedByte();

            // A length byte of 10 reads 10 characters and skips 21 padding bytes; 40 is capped to
            // read 31 and skips none.
            int nameLenToRead = (out_compressorNameSize>31) ? 31 : out_compressorNameSize;
            codecName = bb.readString( nameLenToRead );
            nameLength = nameLenToRead+1;
            if( nameLenToRead < 31 ){
                int skip = 31 - nameLenToRead;
                bb.skip( skip );
                nameLength += skip;
            }
            // An empty name falls back to the format read by SampleEntry.
            if( codecName==null || codecName.length()<=0 )
                codecName = format + "(from codecId)";

            int out_depth = bb.readUnsignedShort();

            // parseBox peeks and rewinds, so the chosen descriptor parses from the same position.
            descriptor = SampleEntryBox.parseBox( bb );
            descriptor.parse( bb );
        }
    }

    /**
     * Descriptor built when parseBox finds the avcC type; reads header fields, a length-prefixed
     * data block and a length-prefixed extra block.
     */
    public static class AvcSampleEntry extends SampleEntryBox {
        public int vendorId;
        public int compressorVersion;
        public int dataLength;
        public byte[] data;
        public int extraLength;

        @Override
        public void parse( ByteReader bb ){
            // Starts at the position parseBox rewound to.
            bb.skip( 2 );
            int onHdrLength = bb.readInt();

            vendorId = bb.readInt();
            String vendor = String.format("0x%X", vendorId );

            int yuvSampling = bb.readUnsignedByte();
            compressorVersion = bb.readUnsignedByte();
            String vendorVersion = String.format("0x%X", compressorVersion );
            bb.readUnsignedByte();
            bb.readUnsignedByte();
            bb.readUnsignedByte();
            bb.readUnsignedByte();

            // The length is unsigned 16-bit, so data holds at most 65535 bytes; arraycopy does not
            // move the reader, hence the manual pos advance.
            dataLength = bb.readUnsignedShort();
            data = new byte[ dataLength ];
            System.arraycopy( bb.bytes, bb.pos, data, 0, dataLength );
            bb.pos += dataLength;

            bb.readUnsignedByte();

            // The extra block is copied the same way but not kept.
            extraLength = bb.readUnsignedShort();
            byte[] extraStuff = new byte[ extraLength ];
            System.arraycopy( bb.bytes, bb.pos, extraStuff, 0, extraLength );
            bb.pos += extraLength;
        }
    }

    /**
     * Audio entry: after the common header it reads five 16-bit fields and skips two bytes, then
     * hands the rest to a descriptor.
     */
    public static class Mp4aSampleEntry extends SampleEntry {
        public SampleEntryBox descriptor; // avcC or raw descriptor

        @Override
        public void parse( ByteReader bb ){
            super.parse( bb );

            int out_qtVersion = bb.readUnsignedShort();
            int out_qtRevisionLevel = bb.readUnsignedShort();
            int out_qtVendor = bb.readUnsignedShort();
            int out_channelCount = bb.readUnsignedShort();
            int out_sampleSize = bb.readUnsignedShort();
            bb.skip(2);

            descriptor = SampleEntryBox.parseBox( bb );
            descriptor.parse( bb );
        }
    }

    public abstract static class SampleEntry {
        public String format;
        public void parse( ByteReader bb ){
            int out_reserved1 = bb.readInt();
            int out_reserved2 = bb.readInt();
            // Rewinds over the second int so its four bytes are read again as the format text.
            bb.pos -= 4;
            format = bb.readString(4);
            int out_dataReferenceIndex = bb.readInt();
            int out_reserved4a = bb.readUnsignedShort();
            int out_reserved4b = bb.readUnsignedShort();
            int out_reserved4c = bb.readUnsignedShort();
            int out_reserved4d = bb.readUnsignedShort();
            String formatRepeat = bb.readString(4);
        }
    }

    public static class SampleEntryBox {
        public byte[] body;
        public static SampleEntryBox parseBox( ByteReader bb ){
            // With fewer than the 10 bytes it peeks at, the raw fallback is returned and nothing
            // is read.
            if( bb.remaining()<10 )
                return new SampleEntryBox();
            bb.skip(2);
            int out_version = bb.readInt();
            int boxType = bb.readInt();
            // Rewinds all 10 peeked bytes so the returned object parses from the same start.
            bb.pos -= 10;
            switch(boxType){
                case 0x61766343: // avcC
                    return new AvcSampleEntry();
                default:
                    return new SampleEntryBox();
            }
        }
        public void parse( ByteReader bb ){
            // Copies every remaining byte, so later reads see an empty reader; an empty remainder
            // leaves body zero-length.
            int len = bb.remaining();
            body = new byte[len];
            if( len>0 ) {
                System.arraycopy( bb.bytes, bb.pos, body, 0, len );
                bb.pos += len;
            }
        }
    }
}
