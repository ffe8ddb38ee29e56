package app.cache.io;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Piece file access for FixedPieceFileStorage: the second argument is the piece's length, the
 * third the offset inside the piece, then the index in the array, the array and the byte count.
 * Reads and writes never go past the piece's length. I/O errors reach the caller unwrapped.
 */
public final class PieceIoImpl implements RandomAccessBlockIo {

    @Override
    public int read(RandomAccessFile raf, long pieceLength, long offset, int start, byte[] array,
                    int byteCount) {
        int count = (int) Math.min(byteCount, Math.max(0L, pieceLength - offset));
        int total = 0;
        try {
            raf.seek(offset);
            while (total < count) {
                int read = raf.read(array, start + total, count - total);
                if (read < 0) {
                    break;
                }
                total += read;
            }
        } catch (IOException e) {
            throw PieceIoImpl.<RuntimeException>sneakyThrow(e);
        }
        return total;
    }

    @Override
    public void write(RandomAccessFile raf, long pieceLength, long offset, int start, byte[] array,
                      int byteCount) {
        int count = (int) Math.min(byteCount, Math.max(0L, pieceLength - offset));
        try {
            raf.seek(offset);
            raf.write(array, start, count);
        } catch (IOException e) {
            throw PieceIoImpl.<RuntimeException>sneakyThrow(e);
        }
    }

    @Override
    public void flush(RandomAccessFile raf) throws IOException {
        raf.getFD().sync();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
