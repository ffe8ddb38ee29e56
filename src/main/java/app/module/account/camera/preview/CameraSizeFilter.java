package app.module.account.camera.preview;

import androidx.annotation.Nullable;

import com.milera.account.camera.library.MTCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a camera size from the sizes a device supports: each filter in turn keeps the sizes it
 * accepts (a filter that would keep none is skipped), then the size closest to the wanted
 * resolution wins.
 */
public class CameraSizeFilter {

    public interface SizeFilter {
        /** The sizes this filter keeps, in their order. */
        <T extends MTCamera.Size> List<T> filter(List<T> sizes, int tolerancePercent);
    }

    public final List<SizeFilter> filters = new ArrayList<>();

    /**
     * @param tolerancePercent how far (in hundredths of the ratio, of 100) a size may stray from a
     *                         filter's target and still be kept
     * @param fallback         returned when there are no sizes
     */
    public <T extends MTCamera.Size> T selectSize(@Nullable List<T> sizes, int tolerancePercent, T fallback) {
        if (sizes == null || sizes.isEmpty()) {
            return fallback;
        }
        List<T> kept = new ArrayList<>(sizes);
        ResolutionSizeFilter target = null;
        for (SizeFilter sizeFilter : filters) {
            List<T> next = sizeFilter.filter(kept, tolerancePercent);
            if (!next.isEmpty()) {
                kept = next;
            }
            if (sizeFilter instanceof ResolutionSizeFilter) {
                target = (ResolutionSizeFilter) sizeFilter;
            }
        }
        if (target == null) {
            return kept.get(0);
        }
        T best = kept.get(0);
        long bestDiff = Long.MAX_VALUE;
        for (T size : kept) {
            long diff = target.distance(size);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    /**
     * Keeps sizes whose long side over short side is within the tolerance of the ratio.
     */
    public static class AspectRatioSizeFilter implements SizeFilter {
        public final float ratio;

        public AspectRatioSizeFilter(float ratio) {
            this.ratio = ratio;
        }

        @Override
        public <T extends MTCamera.Size> List<T> filter(List<T> sizes, int tolerancePercent) {
            // A tolerance of 100 is read as a 1% stray of the ratio.
            float tolerance = ratio * (tolerancePercent / 10000f);
            List<T> out = new ArrayList<>();
            for (T size : sizes) {
                int longSide = Math.max(size.width, size.height);
                int shortSide = Math.min(size.width, size.height);
                if (shortSide > 0 && Math.abs(longSide / (float) shortSide - ratio) <= tolerance) {
                    out.add(size);
                }
            }
            return out;
        }
    }

    /**
     * Keeps sizes near the wanted resolution. Mode 0 (pictures) keeps sizes no larger than it,
     * mode 1 (previews) sizes at least as large; the nearest of those is chosen afterwards.
     */
    public static class ResolutionSizeFilter implements SizeFilter {
        public final int shortSide;
        public final int longSide;
        public final int mode;

        public ResolutionSizeFilter(int shortSide, int longSide, int mode) {
            this.shortSide = Math.min(shortSide, longSide);
            this.longSide = Math.max(shortSide, longSide);
            this.mode = mode;
        }

        @Override
        public <T extends MTCamera.Size> List<T> filter(List<T> sizes, int tolerancePercent) {
            long wanted = (long) shortSide * longSide;
            List<T> out = new ArrayList<>();
            for (T size : sizes) {
                long area = (long) size.width * size.height;
                if (mode == 0 ? area <= wanted : area >= wanted) {
                    out.add(size);
                }
            }
            return out;
        }

        long distance(MTCamera.Size size) {
            int sizeLongSide = Math.max(size.width, size.height);
            int sizeShortSide = Math.min(size.width, size.height);
            return Math.abs((long) sizeLongSide - longSide) + Math.abs((long) sizeShortSide - shortSide);
        }
    }
}
