/*
 * Serves bytes from an in-memory array, moving position forward and remaining down while consumed
 * counts every byte read or skipped.
 */
package mp4.parser;

public class ByteArraySource {
    public byte[] data;
    public int position;
    public int remaining;
    public int consumed;


    public int read(byte[] buffer, int offset, int length) {
        // Returns -1 only once remaining is zero; a request for zero bytes returns 0.
        if (remaining == 0) return -1;

        int size = Math.min(length, remaining);
        if (size > 0) {
            System.arraycopy(data, position, buffer, offset, size);
            skip(size);
        }
        return size;
    }


    public void skip(int size) {
        position += size;
        remaining -= size;
        consumed += size;
    }


}
