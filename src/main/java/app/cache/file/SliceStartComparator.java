/*
 * Sorts FileSlicePiece objects by ascending start through ViewUtils.compareValues; both arguments
 * are cast, so any other element type throws ClassCastException.
 */
package app.cache.file;

import app.base.util.ViewUtils;

import com.renvozo.lib.videocache3.cache.FileSlicePiece;

import java.util.Comparator;

/**
 * 分片排序
 */
public final class SliceStartComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T a, T b) {
        return ViewUtils.compareValues(((FileSlicePiece) a).getStart(), ((FileSlicePiece) b).getStart());
    }
}
