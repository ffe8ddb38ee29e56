/*
 * Response holder for country codes: an error code, a result flag and the item list, with no
 * conversion method.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class NetCountryCode {
    public String error_code;
    public boolean result;
    public List<NetCountryCodeItem> data;
}
