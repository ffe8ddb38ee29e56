package com.milera.inkstone.ext.backstack;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The layers of a window that take back presses; the last added gets a back press first.
 */
public class BackStack {

    public interface BackLayer {
        /**
         * @return true when the back press was consumed
         */
        boolean onBackPressed();
    }

    private final List<BackLayer> mLayers = new ArrayList<>();

    public void add(@NonNull BackLayer layer) {
        mLayers.remove(layer);
        mLayers.add(layer);
    }

    public void remove(@NonNull BackLayer layer) {
        mLayers.remove(layer);
    }

    public boolean contains(@NonNull BackLayer layer) {
        return mLayers.contains(layer);
    }

    public int size() {
        return mLayers.size();
    }

    /**
     * Offers the back press to the layers from the top down until one consumes it.
     */
    public boolean dispatchBackPressed() {
        for (int i = mLayers.size() - 1; i >= 0; i--) {
            if (i >= mLayers.size()) {
                continue;
            }
            if (mLayers.get(i).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
