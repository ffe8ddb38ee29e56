/*
 * Generic box whose type is the name passed in; parse records the offset and reads two ints into
 * size and header length, leaving any body unread.
 */
package app.media.mp4.box;

import java.io.IOException;
import mp4.parser.ByteReader;

public class Box extends Atom {
    public String name;

    public Box(){
    }
    public Box(String name){
        this.name = name;
    }

    @Override
    public String getAtomType(){
        return name;
    }

    @Override
    public void parse( long offset, ByteReader bb ) throws IOException {
        position = offset;
        size = bb.readInt();
        headerLength = bb.readInt();
    }

}
