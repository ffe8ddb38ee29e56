/*
 * Result of creating an IM account. It converts to TrustedCreateImResult by moving imuserid to
 * imId and imuserpassword to imPwd.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedCreateImResult;

public class NetImCreateResult {
    public String imuserid;
    public String imuserpassword;

    public TrustedCreateImResult toTrustedCreateImResult() {
        TrustedCreateImResult result = new TrustedCreateImResult();
        result.imId = imuserid;
        result.imPwd = imuserpassword;
        return result;
    }
}
