/*
 * Comparator over palette swatches that also holds the list it sorts. compare() sorts that stored
 * list in place with this comparator, and getSwatches returns the same list object.
 */
package com.milera.community.utils;

import androidx.annotation.NonNull;
import androidx.palette.graphics.Palette;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts swatches by population, largest first.
 */
public final class ColorUtil$CompareImp implements Comparator<Palette.Swatch>, Serializable {

    private List<Palette.Swatch> swatches;

    public ColorUtil$CompareImp(@NonNull List<Palette.Swatch> list) {
        this.swatches = list;
    }

    @Override
    public int compare(@NonNull Palette.Swatch swatch, @NonNull Palette.Swatch swatch2) {
        // Subtracting the first population from the second orders them descending. For populations
        // 10 and 30, 30 - 10 = 20 is positive, so the 10 swatch sorts after the 30 one.
        return swatch2.getPopulation() - swatch.getPopulation();
    }

    public final void compare() {
        Collections.sort(swatches, this);
    }

    @NonNull
    public final List<Palette.Swatch> getSwatches() {
        return swatches;
    }

    public final void setSwatches(@NonNull List<Palette.Swatch> list) {
        this.swatches = list;
    }
}
