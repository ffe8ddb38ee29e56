/*
 * Base type for parsed boxes, holding tree links, start offset, size and header length; toString
 * reports getAtomType.
 */
package app.media.mp4.box;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import mp4.parser.ByteReader;

public abstract class Atom {
    public Atom parent;
    public List<Atom> children = new ArrayList<>();
    public long position;

    public long size;
    public int headerLength;

    /**
     * Default reads nothing; subclasses override it.
     */
    public void parse( long offset, ByteReader bb ) throws IOException {
    }

    public abstract String getAtomType();

    @Override
    public String toString(){
        return getAtomType();
    }

}
