// Stand-in for the one-click carrier login SDK (GY, com.g.gysdk): the state of the last pre-login.
package com.g.gysdk;

public class GyPreloginResult {
    private final boolean valid;

    public GyPreloginResult(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    /** The carrier of the number; none without a pre-login. */
    public String getOperator() {
        return null;
    }

    public String getPrivacyName() {
        return "";
    }

    public String getPrivacyUrl() {
        return "";
    }

    @Override
    public String toString() {
        return "GyPreloginResult{valid=" + valid + "}";
    }
}
