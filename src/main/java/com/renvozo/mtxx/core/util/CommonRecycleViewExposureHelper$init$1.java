/*
 * Subclass of RecyclerViewExposureHelper that uses each adapter position itself, boxed as an
 * Integer, as the item, and passes its superclass constructor only nulls, zero and false.
 */
package com.renvozo.mtxx.core.util;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class CommonRecycleViewExposureHelper$init$1 extends RecyclerViewExposureHelper {
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public void reportData(List positionData) {
        Intrinsics.checkNotNullParameter(positionData, "positionData");
        Iterator it = positionData.iterator();
        if (it.hasNext()) {
            ((Number) it.next()).intValue();
            throw null;
        }
    }

    protected CommonRecycleViewExposureHelper$init$1() {
        super(null, 0, false, null, false);
    }
}
