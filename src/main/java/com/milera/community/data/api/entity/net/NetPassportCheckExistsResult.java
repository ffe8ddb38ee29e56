/*
 * Holds a passport existence check and converts its status string into a boolean exists flag on a
 * TrustedPassportCheckExistsResult.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedPassportCheckExistsResult;

@SuppressWarnings("SpellCheckingInspection")
public class NetPassportCheckExistsResult {

    public String status;
    public String info;

    public TrustedPassportCheckExistsResult toTrustedPassportCheckExistsResult() {
        TrustedPassportCheckExistsResult result = new TrustedPassportCheckExistsResult();
        result.info = info;
        // status "n" means the account already exists
        result.exists = "n".equalsIgnoreCase(status);
        return result;
    }
}
