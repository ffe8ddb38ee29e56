/*
 * Pairs an objectType code with an untyped object and converts it to
 * TrustedMultiTypeObjectItemWrapper, renaming objectType to multiType.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedMultiTypeObjectItemWrapper;

@Keep
public class NetMultiTypeObjectWrapper {
    public int objectType;

    public Object object;

    public TrustedMultiTypeObjectItemWrapper toTrustedMultiTypeObjectItemWrapper() {
        TrustedMultiTypeObjectItemWrapper wrapper = new TrustedMultiTypeObjectItemWrapper();
        wrapper.multiType = objectType;
        // object is passed on unconverted as the same reference, so readers have to interpret it
        // according to multiType.
        wrapper.object = object;
        return wrapper;
    }
}
