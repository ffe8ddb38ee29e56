/*
 * Generic holder that keeps a list of items, starting empty.
 */
package app.common;

import java.util.ArrayList;
import java.util.List;

public final class ItemList<T> {
    public final List<T> items = new ArrayList<>();
}
