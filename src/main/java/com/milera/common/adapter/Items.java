package com.milera.common.adapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The list a {@link MultiTypeAdapter} shows: items of any class, each drawn by the binder
 * registered for its class.
 */
public class Items extends ArrayList<Object> {

    public Items() {
        super();
    }

    public Items(int initialCapacity) {
        super(initialCapacity);
    }

    public Items(Collection<?> collection) {
        super(collection);
    }
}
