/*
 * Result of an existence check: a boolean flag plus an info string.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedPassportCheckExistsResult {

    public boolean exists;
    public String info;

}
