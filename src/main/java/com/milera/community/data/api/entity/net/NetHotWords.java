/*
 * Response holder whose only field, hws, is a list of strings, with no conversion.
 */
package com.milera.community.data.api.entity.net;

import java.util.List;

public class NetHotWords {
    public List<String> hws;
}
