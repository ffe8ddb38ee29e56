/*
 * Two integers, actionSort and objectCount, for a profile home header.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.Keep;

@Keep
public class TrustedProfileHomeHeaderData {

    public int actionSort;

    public int objectCount;

}
