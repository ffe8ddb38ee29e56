package com.milera.base.requestpool;

import com.milera.androidxx.lang.Available;

/**
 * A request of the request pool: an id for de-duplication, and availability of whoever waits for
 * its responses.
 */
public interface Request extends Available {
    Object getId();
}
