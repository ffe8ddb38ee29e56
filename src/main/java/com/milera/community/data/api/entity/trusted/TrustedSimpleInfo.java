/*
 * Minimal reply holding a code, a message and a result flag.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.Keep;

@Keep
public class TrustedSimpleInfo {

    public int code;

    public String msg;

    public boolean result;

}
