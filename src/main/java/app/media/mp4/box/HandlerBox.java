/*
 * Parses a handler box and keeps only the handler subtype as an int; the other header fields and
 * the trailing handler name are read and discarded.
 */
package app.media.mp4.box;

import app.cache.flow2.MathUtils;
import java.io.IOException;
import java.nio.charset.Charset;
import mp4.parser.ByteReader;

public class HandlerBox extends Atom {

    @Override
    public String getAtomType(){
        return "hdlr";
    }

    @Override
    public void parse( long offset, ByteReader bb ) throws IOException {
        position = offset;
        size = bb.readUnsignedInt();
        headerLength = bb.readInt();
        int version = bb.readUnsignedByte();
        int flags = bb.readSignedInt24();
        int componentType = bb.readInt();
        handlerSubtype = bb.readInt();

        // read the subtype once more as text, without moving past it
        int subtypePosition = bb.pos -= 4;
        byte[] subtypeBytes = new byte[4];
        System.arraycopy( bb.bytes, subtypePosition, subtypeBytes, 0, 4 );
        bb.pos += 4;
        Charset charset = MathUtils.UTF8;
        String styp = new String( subtypeBytes, MathUtils.UTF8 );
        int compManufacturer = bb.readInt();
        int compFlags = bb.readInt();
        int compFlagsMask = bb.readInt();

        // the rest of the box holds the handler name
        int len = bb.remaining();
        // An empty remainder means no name, so nothing more is read.
        if( len<=0 )
            return;
        bb.readString( len );
    }

    public int handlerSubtype;

    /**
     * SampleDescriptionBox and TrackSampleTable compare handler types against these two constants.
     */
    public static final int HANDLER_TYPE_VIDEO = 0x76696465;
    public static final int HANDLER_TYPE_AUDIO = 0x736F756E;

    public HandlerBox(){}

}
