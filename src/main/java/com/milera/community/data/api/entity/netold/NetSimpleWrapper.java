/*
 * Plain pair of an int flag and a String result.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

@Keep
public class NetSimpleWrapper {

    public int    flag;
    public String result;
}
