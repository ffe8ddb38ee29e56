/*
 * Parses a box that stores a size for each sample at a chosen bit width into SampleEntry objects,
 * which the SampleSizeSource methods expose. parse reads the header fields in a fixed order and
 * checks the declared sample count against the room the box has. It then unpacks one entry per
 * sample.
 */
package app.media.mp4.box;

import java.io.IOException;

import mp4.parser.ByteReader;

/**
 * Reads a compact sample-size box (stz2), where each sample's size is packed into a 4-, 8- or 16-bit
 * field. getFixedSampleSize always returns 0, so callers read every entry.
 */
public class CompactSampleSizeBox extends Atom implements SampleSizeSource {
    public int fieldSize;
    public SampleEntry[] samples;
    public int sampleCount;

    @Override
    public String getAtomType() {
        return "stsz";
    }

    @Override
    public int getFixedSampleSize() {
        return 0;
    }

    @Override
    public int getSampleCount() {
        return this.sampleCount;
    }

    @Override
    public SampleSizeBox.SizeEntry[] getSampleSizes() {
        return this.samples;
    }

    /**
     * Reads from the reader's current position in this order: size, a header int, one byte and two
     * 24-bit values that are discarded, then the field width and the sample count, which together
     * make 20 bytes.
     */
    @Override
    public void parse(long position, ByteReader byteReader) throws IOException {
        this.position = position;
        this.size = byteReader.readUnsignedInt();
        this.headerLength = byteReader.readInt();
        byteReader.readUnsignedByte();
        byteReader.readSignedInt24();
        byteReader.readSignedInt24();
        this.fieldSize = byteReader.readUnsignedByte();
        this.sampleCount = byteReader.readInt();
        // A negative count would make the array allocation below fail, so it is rejected here with
        // an IOException.
        if (this.sampleCount < 0) {
            throw new IOException("Invalid stsz sample count: " + this.sampleCount);
        }
        long boxSize = (long) this.size;
        // The payload after the 20 header bytes bounds the count. For example, a 28-byte box with
        // 8-bit fields allows (8*8)/8 = 8 entries, and with 4-bit fields 16. A box reporting fewer
        // than 20 bytes skips this check.
        if (boxSize >= 20L) {
            // Any width other than 8 or 16 is bounded as 4 bits, which is the most entries per
            // byte.
            int entryBits = (this.fieldSize == 8 || this.fieldSize == 16) ? this.fieldSize : 4;
            long maxEntries = ((boxSize - 20L) * 8L) / entryBits;
            if (this.sampleCount > maxEntries) {
                throw new IOException("stsz sample count " + this.sampleCount + " exceeds box size " + boxSize);
            }
        }
        this.samples = new SampleEntry[this.sampleCount];
        for (int i = 0; i < this.sampleCount; i++) {
            this.samples[i] = new SampleEntry();
            SampleEntry sampleEntry = this.samples[i];
            int bits = this.fieldSize;
            if (bits == 4) {
                // two 4-bit sizes share one byte, so the byte is read again for the odd entry
                if (i % 2 == 0) {
                    sampleEntry.entrySize = byteReader.readUnsignedByte()>>4;
                    byteReader.pos--;
                } else {
                    sampleEntry.entrySize = byteReader.readUnsignedByte() & 15;
                }
            } else if (bits == 8) {
                sampleEntry.entrySize = byteReader.readUnsignedByte();
            } else if (bits != 16) {
                // With a width other than 4, 8 or 16, entries are still created but nothing is
                // read, so each size keeps its default value.
                continue;
            } else {
                sampleEntry.entrySize = byteReader.readUnsignedShort();
            }
        }
    }

    public static class SampleEntry extends SampleSizeBox.SizeEntry {
    }
}
