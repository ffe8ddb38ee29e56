/*
 * Orders elements by SampleEntry timeOffset; every compared element must be a SampleEntry, or the
 * cast throws ClassCastException.
 */
package app.cache.server;

import mp4.parser.SampleEntry;
import app.base.util.ViewUtils;

import java.util.Comparator;

public final class CacheEntryComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T o1, T o2) {
        return ViewUtils.compareValues(((SampleEntry) o1).timeOffset,
                ((SampleEntry) o2).timeOffset);
    }
}
