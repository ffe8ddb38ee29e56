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
        return valid ? "CM" : null;
    }

    public String getPrivacyName() {
        return valid ? "中国移动认证服务条款" : "";
    }

    public String getPrivacyUrl() {
        return valid ? "https://wap.cmpassport.example/resources/html/contract.html" : "";
    }

    @Override
    public String toString() {
        return "GyPreloginResult{valid=" + valid + "}";
    }
}
