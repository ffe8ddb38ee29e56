package com.milera.base.requestpool;

import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.AvailableUtil;

/**
 * A request that stays available as long as the object that made it.
 */
public abstract class SimpleRequest implements Request {

    private final Available available;

    public SimpleRequest(Available available) {
        this.available = available;
    }

    @Override
    public boolean isAvailable() {
        return AvailableUtil.isAvailable(available);
    }
}
