/*
 * Builds a tree of Atom objects from a buffered moov box by walking the bytes in a loop instead of
 * by recursion. parseAtoms keeps a cursor in the ByteReader, the currently open container in atom,
 * and a two-state machine: the header state reads a box's length and four-character code and then
 * descends into a container, switches to the node state for a known leaf box, or skips the body.
 * The node state builds the typed box, attaches it, and climbs back out of every container that
 * ends at the same offset. Each position passed to Atom.parse is absolute, the buffer position
 * plus the base offset.
 */
package mp4.parser;

import app.media.mp4.box.Atom;
import app.media.mp4.box.Box;
import app.media.mp4.box.ChunkOffset64Box;
import app.media.mp4.box.ChunkOffsetBox;
import app.media.mp4.box.CompactSampleSizeBox;
import app.media.mp4.box.CompositionOffsetBox;
import app.media.mp4.box.EditListBox;
import app.media.mp4.box.HandlerBox;
import app.media.mp4.box.MediaBox;
import app.media.mp4.box.MediaHeaderBox;
import app.media.mp4.box.SampleDescriptionBox;
import app.media.mp4.box.SampleSizeBox;
import app.media.mp4.box.SampleTableBox;
import app.media.mp4.box.SampleToChunkBox;
import app.media.mp4.box.SyncSampleBox;
import app.media.mp4.box.TimeToSampleBox;
import app.media.mp4.box.TrackBox;
import app.media.mp4.box.MovieHeaderBox;

import java.io.IOException;
import java.util.Objects;

public class Mp4BoxParser {
    /**
     * Header state: read the next box's length and code and decide how to handle it.
     */
    static final int BOOL_READ_HEADER = 0;
    /**
     * Node state: parse the known leaf box whose header starts at the cursor.
     */
    static final int BOOL_READ_NODE = 1;
    public Atom atom;
    /**
     * Header bytes already taken for the current box; zero means a new header must be read.
     */
    public int size;
    /**
     * Holds the box's total length from its header, read as an unsigned 32-bit value, not its
     * code.
     */
    public long type;
    /**
     * Holds the box's four-character code read as one big-endian int.
     */
    public int atomTrackType;
    /**
     * Subtype from the last hdlr found directly under an mdia, given to every stsd parsed after
     * it.
     */
    public int handlerType;
    public int state = BOOL_READ_HEADER;
    /**
     * Reusable eight-byte look-ahead used only for the meta check.
     */
    public ByteReader scratch = new ByteReader();
    /**
     * Absolute offset of index zero of the reader, added to reader positions to get file offsets.
     */
    public int apyrInitialState;


    /**
     * Expects bytes positioned at the moov header and bytesParsed set to the file offset of index
     * zero; the loop stops when no bytes remain and the root box is returned.
     */
    public Box parseAtoms(int bytesParsed, ByteReader bytes) throws Exception {
        Box root_atom = new Box("moov");
        root_atom.parse(bytesParsed, bytes);
        this.atom = root_atom;
        this.apyrInitialState = bytesParsed;
        boolean loop = true;


        while (loop && bytes.remaining() > 0) {
            switch (this.state) {
                case BOOL_READ_HEADER:
                    if (this.size == 0) {
                        this.size = 8;
                        this.type = bytes.readUnsignedInt();
                        this.atomTrackType = bytes.readInt();
                    }

                    // A length below the eight header bytes cannot hold its own header; with
                    // length 16 the check passes and 8 body bytes follow.
                    if (this.type < (long) this.size) {
                        throw new IOException("Atom size less than header length (unsupported).");
                    }
                    // The body must already be in the buffer, so every child offset computed below
                    // falls inside it.
                    if (this.type - (long) this.size > (long) bytes.remaining()) {
                        throw new IOException("Atom size exceeds available data.");
                    }

                    // container atoms whose children are parsed one by one
                    boolean isContainerAtom = this.atomTrackType == 1836019574 // moov
                            || this.atomTrackType == 1953653099 // trak
                            || this.atomTrackType == 1835297121 // mdia
                            || this.atomTrackType == 1835626086 // minf
                            || this.atomTrackType == 1937007212 // stbl
                            || this.atomTrackType == 1701082227 // edts
                            || this.atomTrackType == 1684631142 // dinf
                            || this.atomTrackType == 1835365473; // meta

                    if (isContainerAtom) {
                        // Runs only when the meta box has a body, as a length equal to the header
                        // size means no children.
                        if (this.type != this.size && this.atomTrackType == 1835365473) {
                            // a meta atom starts with four extra bytes unless its first child is hdlr
                            byte[] scratchData = this.scratch.bytes;
                            // Grows the look-ahead array to eight bytes; a larger array is reused
                            // as it is.
                            if (scratchData.length < 8) {
                                scratchData = new byte[8];
                            }
                            this.scratch.bytes = scratchData;
                            this.scratch.limit = 8;
                            this.scratch.pos = 0;
                            // Copies the next eight bytes without moving bytes.pos, so at least
                            // eight bytes must follow the header.
                            System.arraycopy(bytes.bytes, bytes.pos, scratchData, 0, 8);
                            ByteReader scratchReader = scratch;
                            int scratchPos = scratchReader.pos;
                            scratchReader.skip(4);
                            // Bytes four to seven hold a child's code when the box starts directly
                            // with an hdlr child; any other value means four extra bytes lead the
                            // body.
                            if (scratchReader.readInt() != 1751411826) { // hdlr
                                scratchPos += 4;
                            }
                            scratchReader.pos = scratchPos;
                            // Skips the four extra bytes, or nothing when hdlr comes first.
                            bytes.skip(this.scratch.pos);
                        }

                        Atom child;
                        switch (this.atomTrackType) {
                            case 1835297121: // mdia
                                child = new MediaBox();
                                break;
                            case 1937007212: // stbl
                                child = new SampleTableBox();
                                break;
                            case 1953653099: // trak
                                child = new TrackBox();
                                break;
                            default:
                                child = new Box();
                                break;
                        }

                        // Rewinds to the header start so the child parses its own header, and
                        // passes that spot as an absolute offset.
                        bytes.pos -= this.size;
                        child.parse(bytes.pos + this.apyrInitialState, bytes);

                        Atom parent = this.atom;
                        Objects.requireNonNull(parent);
                        child.parent = parent;
                        // Linking both ways lets the climb loops below walk from child to parent.
                        parent.children.add(child);

                        // The new container becomes the parent of whatever box is read next, from
                        // wherever child.parse left the cursor.
                        this.atom = child;
                        this.size = 0;
                    } else if (this.atomTrackType == 1835296868 // mdhd
                            || this.atomTrackType == 1836476516 // mvhd
                            || this.atomTrackType == 1751411826 // hdlr
                            || this.atomTrackType == 1937011556 // stsd
                            || this.atomTrackType == 1937011827 // stts
                            || this.atomTrackType == 1937011571 // stss
                            || this.atomTrackType == 1668576371 // ctts
                            || this.atomTrackType == 1701606260 // elst
                            || this.atomTrackType == 1937011555 // stsc
                            || this.atomTrackType == 1937011578 // stsz
                            || this.atomTrackType == 1937013298 // stz2
                            || this.atomTrackType == 1937007471 // stco
                            || this.atomTrackType == 1668232756 // co64
                            || this.atomTrackType == 1953196132 // tkhd
                            || this.atomTrackType == 1718909296 // ftyp
                            || this.atomTrackType == 1969517665 // udta
                            || this.atomTrackType == 1801812339 // keys
                            || this.atomTrackType == 1718773093 // free
                            || this.atomTrackType == 1835295092 // mdat
                            || this.atomTrackType == 1986881636 // vmhd
                            || this.atomTrackType == 1936549988 // smhd
                            || this.atomTrackType == 1685218662 // dref
                            || this.atomTrackType == 1768715124) { // ilst
                        // Rewinds to the header start so the node state parses the whole box.
                        bytes.pos -= this.size;
                        this.state = BOOL_READ_NODE;
                    } else {
                        // Unknown boxes are skipped whole; with length 24 and 8 header bytes
                        // taken, 16 body bytes are passed over.
                        bytes.skip((int) (this.type - (long) this.size));
                        long skippedEnd = (long) bytes.pos + this.apyrInitialState;
                        for (; ; ) {
                            Atom open = this.atom;
                            // Closes each open container whose end equals the end of the skipped
                            // box, stopping at the root, which has no parent.
                            if (open.parent == null || skippedEnd != open.position + open.size) break;
                            this.atom = open.parent;
                        }
                        this.size = 0;
                    }
                    break;
                case BOOL_READ_NODE:
                    // Computed before parsing, from the header start and the total length: a box
                    // at position 100 with length 40 ends at 140.
                    int bufferEndPosition = (int) ((long) bytes.pos + this.type);
                    Atom node;
                    switch (this.atomTrackType) {
                        case 1668232756: // co64
                            node = new ChunkOffset64Box();
                            break;
                        case 1668576371: // ctts
                            node = new CompositionOffsetBox();
                            break;
                        case 1701606260: // elst
                            node = new EditListBox();
                            break;
                        case 1751411826: // hdlr
                            node = new HandlerBox();
                            break;
                        case 1835296868: // mdhd
                            node = new MediaHeaderBox();
                            break;
                        case 1836476516: // mvhd
                            node = new MovieHeaderBox();
                            break;
                        case 1937007471: // stco
                            node = new ChunkOffsetBox();
                            break;
                        case 1937011555: // stsc
                            node = new SampleToChunkBox();
                            break;
                        case 1937011556: // stsd
                            node = new SampleDescriptionBox(this.handlerType);
                            break;
                        case 1937011571: // stss
                            node = new SyncSampleBox();
                            break;
                        case 1937011578: // stsz
                            node = new SampleSizeBox();
                            break;
                        case 1937011827: // stts
                            node = new TimeToSampleBox();
                            break;
                        case 1937013298: // stz2
                            node = new CompactSampleSizeBox();
                            break;
                        default:
                            node = new Box();
                            break;
                    }
                    node.parse(bytes.pos + this.apyrInitialState, bytes);
                    // Puts the cursor at the box end however many bytes the typed parse consumed.
                    bytes.pos = bufferEndPosition;

                    // Only an hdlr directly under an mdia sets the handler type, so an hdlr
                    // elsewhere leaves it as it was.
                    if (node instanceof HandlerBox && this.atom instanceof MediaBox) {
                        this.handlerType = ((HandlerBox) node).handlerSubtype;
                    }
                    Atom nodeParent = this.atom;
                    Objects.requireNonNull(nodeParent);
                    node.parent = nodeParent;
                    nodeParent.children.add(node);
                    long atomEnd = node.position + node.size;

                    // climb out of every container that ends where this node ends
                    for (; ; ) {
                        Atom current = this.atom;
                        Atom outer = current.parent;
                        // Every container ending exactly where this box ends is closed, so one
                        // leaf can close several levels at once.
                        if (outer == null || atomEnd != current.position + current.size) break;
                        this.atom = outer;
                    }
                    this.size = 0;
                    // Back to the header state for the next sibling or for the box after the
                    // closed containers.
                    this.state = BOOL_READ_HEADER;
                    break;
                default:
                    loop = false;
                    break;
            }
        }

        return root_atom;
    }
}
