/*
 * A single-method predicate that decides whether an image, which may be null, is accepted.
 */
package com.milera.community.module.ext.imagepicker;

import androidx.annotation.Nullable;

public interface ImageInfoFilter {

    boolean accept(@Nullable ImageInfo image);
}
