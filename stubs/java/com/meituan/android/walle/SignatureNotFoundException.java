// Stands in for Walle's channel library (com.meituan.android.walle, not served): the exception
// thrown when an APK has no APK Signing Block.
package com.meituan.android.walle;

public class SignatureNotFoundException extends Exception {
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
