/*
 * Reads an MP4 stream chunk by chunk until the moov box is fully buffered, then works out how far
 * into the file sample data is needed. parse keeps a three-state machine across calls: it gathers
 * each eight-byte box header in headerBuffer, skips the bodies of other boxes, and copies the moov
 * box into moovBuffer. Once moov ends it is parsed by Mp4BoxParser and
 * TrackSampleTable.fillTables, and parse returns a positive byte offset; until then each call
 * returns -1 so the caller sends more data.
 */
package mp4.parser;

import app.cache.flow2.MathUtils;
import app.media.mp4.box.Atom;
import app.media.mp4.box.MovieHeaderBox;

import com.renvozo.lib.videocache3.mp4.Mp4Analyzer;

import java.util.Iterator;
import java.util.List;

public class Mp4DurationAnalyzer extends Mp4Analyzer {
    // 0: reading an atom header, 1: skipping an atom body, 2: buffering the moov atom
    public int apyrInitialState = 0;
    /**
     * Eight-byte header being assembled, possibly across several chunks; pos counts the bytes
     * gathered so far.
     */
    public ByteReader headerBuffer;
    /**
     * Sized to the moov length and holding the whole box, header included.
     */
    public ByteReader moovBuffer;
    public TrackSampleTable[] tracks;
    /**
     * Offset, on the source's consumed count, where the box now being skipped or buffered ends.
     */
    public int atomEnd;

    /**
     * Set once an ftyp header is seen, and checked at the start of each call.
     */
    public boolean ftypFound = false;


    @Override
    public int parse(ByteArraySource arrayBuflen) throws Mp4AnalyzeException {
        // The ftyp box must be seen before the chunk position reaches 4096.
        if (!ftypFound && arrayBuflen.position >= 4096) {
            throw new Mp4AnalyzeException(-5, "ftyp not found");
        }
        while (arrayBuflen.remaining > 0) {
            switch(apyrInitialState) {
                case 0:
                    int available = arrayBuflen.remaining;
                    // Header bytes gathered plus bytes on offer; with 5 gathered and 10 available
                    // the total is 15, so 3 bytes finish the header.
                    int strToParseYet = headerBuffer.pos + available;
                    int oneByteLeft = 8 - headerBuffer.pos;
                    int strToParseYetForHeaderCheck;

                    boolean onDataByteReceived = strToParseYet < 8;
                    if (onDataByteReceived) {
                        arrayBuflen.read(headerBuffer.bytes, headerBuffer.pos, available);
                        strToParseYetForHeaderCheck = -1;
                        headerBuffer.pos += available;
                    } else {
                        arrayBuflen.read(headerBuffer.bytes, headerBuffer.pos, oneByteLeft);
                        strToParseYetForHeaderCheck = oneByteLeft;
                        // Resetting pos lets the two readInt calls below read the header from its
                        // first byte.
                        headerBuffer.pos = 0;
                    }
                    if (strToParseYetForHeaderCheck >= 0) {
                        // consumed now sits just past the header, so subtracting eight gives the
                        // header's own offset.
                        int start = arrayBuflen.consumed - 8;
                        int length = headerBuffer.readInt();
                        // Rejects a length too small for a header or large enough to overflow an
                        // int when added to start.
                        if (length < 8 || length > Integer.MAX_VALUE - start) {
                            throw new Mp4AnalyzeException(-5, "atom size error " + length);
                        }

                        int type = headerBuffer.readInt();
                        if (type == 1718909296) { // ftyp
                            ftypFound =  true;
                        } else if (type == 1836019574) { // moov
                            // counter is set to the moov end and checked against maxSize before
                            // the buffer is allocated.
                            counter = start + length;
                            checkMaxSize(counter, maxSize);
                            moovBuffer = new ByteReader(length);
                            // The buffer keeps the header so Mp4BoxParser sees the moov box from
                            // its first byte.
                            System.arraycopy(headerBuffer.bytes, 0, moovBuffer.bytes, 0, 8);
                            moovBuffer.pos = 8;

                        } else if (type == 1835295092) { // mdat
                            // Reaching mdat first means moov comes after the media data, which
                            // this analyzer refuses.
                            throw new Mp4AnalyzeException(-6, "MOOV at the end of file");
                        }
                        atomEnd = start + length;
                        checkMaxSize(atomEnd, maxSize);

                        // Moov bodies are buffered in state 2; every other body is skipped in
                        // state 1.
                        this.apyrInitialState = type != 1836019574 ? 1 : 2;
                    }
                    break;
                case 1:
                case 2:
                    // Takes no more than the box still needs, so the rest of the chunk is left for
                    // the next header.
                    int leftInBox = atomEnd - arrayBuflen.consumed;
                    int atNow = arrayBuflen.consumed;
                    int readNumBytes = Math.min(arrayBuflen.remaining, leftInBox);
                    if (apyrInitialState == 2) {
                        arrayBuflen.read(moovBuffer.bytes, moovBuffer.pos, readNumBytes);
                        moovBuffer.pos += readNumBytes;
                    } else {
                        arrayBuflen.skip(readNumBytes);
                    }
                    // A box ending exactly at the bytes just taken is complete; otherwise the next
                    // chunk continues it.
                    boolean endOfAtom = (atNow + readNumBytes) == atomEnd;
                    if (endOfAtom) {
                        if (apyrInitialState == 2) {
                            moovBuffer.pos = 0;
                            // After the whole box is read, consumed minus its length is the file
                            // offset of the moov start.
                            int bytesParsed = (arrayBuflen.consumed - moovBuffer.limit);
                            Mp4BoxParser boxParser = new Mp4BoxParser();

                            TrackSampleTable[] trackSampleTables;
                            try {
                                Atom moov = boxParser.parseAtoms(bytesParsed, moovBuffer);
                                List<Atom> children = moov.children;
                                Atom mvhdAtom = null;
                                if (children != null) {
                                    Iterator<Atom> iterator = children.iterator();
                                    while (iterator.hasNext()) {
                                        Atom child = iterator.next();
                                        if ("mvhd".equals(child.getAtomType())) { // mvhd
                                            mvhdAtom = child;
                                            break;
                                        }
                                    }
                                }
                                // With no mvhd among the direct children this is null, and reading
                                // its fields throws, which is reported as code -5.
                                MovieHeaderBox mvhd = (MovieHeaderBox) mvhdAtom;
                                marker = (int) MathUtils.scaleValue(mvhd.duration, 1000L, mvhd.timescale);

                                try {
                                    // Room for two tracks; the loop below skips any slot
                                    // fillTables leaves empty.
                                    trackSampleTables = new TrackSampleTable[2];
                                    TrackSampleTable.fillTables(trackSampleTables, moov, new TrackSampleTable.ParseState());
                                } catch (Exception tableError) {
                                    // A table failure leaves the array null, so the loop below
                                    // throws and that error is reported as code -5.
                                    tableError.printStackTrace();
                                    trackSampleTables = null;
                                }
                            } catch (Exception e) {
                                throw new Mp4AnalyzeException(-5, "parse moov", e);
                            }

                            try {
                                // Start time taken from trackId times 1000, compared with each
                                // sample timestamp below.
                                long timeUsInStart = trackId * 1000;
                                long maxTrackSize = 0L;

                                // the first sample at or after the start time ends where the needed data ends
                                int trackIndex = 0;
                                while (trackIndex < trackSampleTables.length) {
                                    if (trackSampleTables[trackIndex] != null) {
                                        int sampleIndex = 0;
                                        while (sampleIndex < trackSampleTables[trackIndex].timestamps.length) {
                                            if (trackSampleTables[trackIndex].timestamps[sampleIndex] >= timeUsInStart) {
                                                long trackSize = trackSampleTables[trackIndex].offsets[sampleIndex]
                                                        + trackSampleTables[trackIndex].sizes[sampleIndex];
                                                if (trackSize > maxTrackSize) maxTrackSize = trackSize;
                                                break;
                                            }
                                            sampleIndex++;
                                        }
                                    }
                                    trackIndex++;
                                }
                                // No matching sample in any track leaves zero, which counts as
                                // failure.
                                if (maxTrackSize <= 0L) throw new Exception("track parse failed");
                                // Narrows the largest sample end offset to an int for the return
                                // value.
                                result = (int) maxTrackSize;
                            } catch (Exception e) {
                                throw new Mp4AnalyzeException(-5, "parse moov", e);
                            }

                            tracks = trackSampleTables;
                            if (result != -1) {
                                return result;
                            }
                        } else {
                            // The skipped box is done, so the next bytes start a new header.
                            headerBuffer.pos = 0;
                            apyrInitialState = 0;
                        }
                    }
                default:
                    break;
            }
        }

        // The chunk ran out before the moov box was complete, so more data is needed.
        return -1;
    }

    public Mp4DurationAnalyzer() {
        // Eight bytes hold one box header: a four-byte length and a four-byte code.
        headerBuffer = new ByteReader(8);
    }
}
