/*
 * Holds an IM id and password pair.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedCreateImResult {

    public String imId;
    public String imPwd;
}
