// Part of the stand-in backend server (see StandInServer): how the search by picture compares
// pictures.
package standin.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** An 8x8 average hash of a picture: alike pictures differ in few of its 64 bits. */
final class PictureHash {

    private PictureHash() {
    }

    /** {hash, width, height}, or null when the bytes are no picture ImageIO reads. */
    static long[] of(byte[] picture) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(picture));
        } catch (IOException e) {
            return null;
        }
        if (image == null) {
            return null;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        double[] gray = new double[64];
        double sum = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // the mean of the cell's pixels
                int x0 = x * w / 8, x1 = Math.max(x0 + 1, (x + 1) * w / 8);
                int y0 = y * h / 8, y1 = Math.max(y0 + 1, (y + 1) * h / 8);
                double cell = 0;
                for (int yy = y0; yy < y1; yy++) {
                    for (int xx = x0; xx < x1; xx++) {
                        int rgb = image.getRGB(xx, yy);
                        cell += 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
                    }
                }
                gray[y * 8 + x] = cell / ((x1 - x0) * (y1 - y0));
                sum += gray[y * 8 + x];
            }
        }
        double mean = sum / 64;
        long hash = 0;
        for (int i = 0; i < 64; i++) {
            if (gray[i] >= mean) {
                hash |= 1L << i;
            }
        }
        return new long[]{hash, w, h};
    }
}
