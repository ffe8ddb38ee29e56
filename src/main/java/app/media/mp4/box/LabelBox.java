/*
 * Box reporting its own four-byte type field as its label, read only when hasLabel is true.
 */
package app.media.mp4.box;

import java.io.IOException;
import mp4.parser.ByteReader;

public class LabelBox extends Atom {

    public LabelBox(){
        hasLabel = true;
    }

    public String label;
    public boolean hasLabel = false;

    @Override
    public String getAtomType(){
        return label;
    }

    @Override
    public void parse( long offset, ByteReader bb ) throws IOException {
        position = offset;
        if( hasLabel == true ) {
            size = bb.readUnsignedInt();
            headerLength = bb.readInt();
            // Rewinds over the int just read so those four bytes are read again as text.
            bb.pos -= 4;
            label = bb.readString(4);
        }
    }

}
