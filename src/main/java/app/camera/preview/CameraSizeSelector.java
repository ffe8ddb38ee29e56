/*
 * Picks one camera size from a candidate list by passing the list through the filters chain in
 * order, then taking an entry at a percent position within whatever remains. Filters implement
 * SizeFilter. One filter keeps sizes matching the first aspect ratio, from a list of ratios, that
 * any size fits. The other keeps sizes on one side of a width and height bound. When the input is
 * empty or any filter leaves nothing, the caller's preferred size is returned instead.
 */
package app.camera.preview;

import androidx.annotation.Nullable;

import com.milera.account.camera.library.MTCamera;
import com.milera.account.utils.ZCoolAccountLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraSizeSelector
{
    /**
     * Applied in list order by selectSize; when the list is empty the input sizes are used
     * unfiltered.
     */
    public List<SizeFilter> filters = new ArrayList<>();

    /**
     * Returns preferSize when sizeList is null or empty, when any filter yields null or empty, or
     * when the picked entry is null; otherwise it returns the picked entry.
     */
    @Nullable
    public <Size extends MTCamera.Size> Size selectSize(List<Size> sizeList, int percent, @Nullable Size preferSize)
    {
        List<Size> localList = null;
        if ((sizeList != null) && (!sizeList.isEmpty()))
        {
            localList = sizeList;
            // Each filter narrows the result of the previous one
            for (int i = 0; i < this.filters.size(); i++)
            {
                localList = this.filters.get(i).filter(localList);
                // A null or empty result ends the chain, so no later filter is ever given an empty
                // list.
                if ((localList == null) || (localList.isEmpty())) {
                    localList = null;
                    break;
                }
            }
        }
        if ((localList != null) && (!localList.isEmpty()))
        {
            int index = 0;
            // With a single remaining size, index stays 0 whatever percent is.
            if (localList.size() != 1)
            {
                if (percent > 100) {
                    percent = 100;
                } else if (percent < 0) {
                    percent = 0;
                }
                // Percent 0 picks the first entry; otherwise index is ceil(percent * n / 100) - 1,
                // so with 5 sizes 50 gives ceil(2.5) - 1 = 2, 100 gives 4 (the last) and 1 gives
                // ceil(0.05) - 1 = 0.
                if (percent != 0) {
                    index = (int)Math.ceil(percent * localList.size() / 100.0F) - 1;
                }
            }
            Size selected = localList.get(index);
            if (selected != null) {
                preferSize = selected;
            }
        }
        return preferSize;
    }

    /**
     * Tries the ratios in the order given; a null ratios array yields an empty list, which makes
     * selectSize fall back to the preferred size.
     */
    public static class AspectRatioSizeFilter
            implements CameraSizeSelector.SizeFilter
    {
        public float[] ratios;

        public AspectRatioSizeFilter(float... ratioList) {
            this.ratios = ratioList;
        }

        public <Size extends MTCamera.Size> List<Size> filter(List<Size> sizeList)
        {
            ArrayList<Size> filteredList = new ArrayList();
            if (this.ratios != null)
            {
                float[] floatList = this.ratios;
                int floatLen = floatList.length;
                int i = 0;
                while (i < floatLen)
                {
                    float ratio = floatList[i];
                    Iterator localIterator = sizeList.iterator();
                    while (localIterator.hasNext())
                    {
                        Size size = (Size)localIterator.next();
                        // A tolerance of 0 means the width/height quotient must equal the ratio
                        // exactly as a float, as 1920x1080 does for 16f/9f.
                        if (Math.abs((float) size.width / size.height - ratio) <= 0.0F) {
                            filteredList.add(size);
                        }
                    }
                    ZCoolAccountLogger.debug("Filter exact sizes by aspect ratio: " + filteredList);
                    if (filteredList.isEmpty())
                    {
                        localIterator = sizeList.iterator();
                        while (localIterator.hasNext())
                        {
                            Size size = (Size)localIterator.next();
                            // Near pass for the same ratio, e.g. 1280x720 gives about 1.7778,
                            // which is within 0.05 of a ratio of 1.75.
                            if (Math.abs((float) size.width / size.height - ratio) <= 0.05F) {
                                filteredList.add(size);
                            }
                        }
                        ZCoolAccountLogger.debug("Filter near sizes by aspect ratio: " + filteredList);
                    }
                    // The first ratio with any exact or near match decides the result; later
                    // ratios are not tried. Because the loop only continues while the list is
                    // empty, each ratio starts from an empty list.
                    if (!filteredList.isEmpty()) {
                        break;
                    }
                    i++;
                }
            }
            return filteredList;
        }
    }

    /**
     * Width and height bounds are fixed at construction, but mode is public and can be changed
     * between filter calls.
     */
    public static class ResolutionSizeFilter
            implements CameraSizeSelector.SizeFilter
    {
        public int mode;
        private final int maxWidth;
        private final int maxHeight;

        public ResolutionSizeFilter(int maxWidth, int maxHeight, int option) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.mode = option;
        }

        public <Size extends MTCamera.Size> List<Size> filter(List<Size> sizeList)
        {
            ArrayList<Size> filteredList = new ArrayList();
            Iterator localIterator = sizeList.iterator();
            while (localIterator.hasNext())
            {
                Size size = (Size)localIterator.next();
                int w = size.width;
                int h = size.height;
                // Mode 0 keeps sizes of at least maxWidth x maxHeight on both sides. Any other mode
                // keeps sizes of at most maxWidth x maxHeight. That size itself passes both.
                if (this.mode == 0) {
                    if (w >= this.maxWidth && h >= this.maxHeight) {
                        filteredList.add(size);
                    }
                } else if (w <= this.maxWidth && h <= this.maxHeight) {
                    filteredList.add(size);
                }
            }
            return filteredList;
        }
    }

    /**
     * A filter returns a subset of its input; returning null or an empty list makes selectSize
     * return the caller's preferred size.
     */
    public static abstract interface SizeFilter
    {
        public abstract <Size extends MTCamera.Size> List<Size> filter(List<Size> sizeList);
    }
}
