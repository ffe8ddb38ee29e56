/*
 * Same reply-to-TrustedResponse conversion as NetResponse, except the payload is read from the
 * messges field. The converter runs only on code 0, and a null result on code 0 resets the
 * response to a non-success one.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.Converter;

@Keep
public class NetResponse2<T> {
    public int code = Integer.MIN_VALUE;
    public String msg;
    public T messges;

    public <T1> TrustedResponse<T1> toTrustedResponse(@NonNull Converter<T, T1> converter) {
        TrustedResponse<T1> trustedResponse = new TrustedResponse<>();
        trustedResponse.code = code;
        trustedResponse.message = msg;
        if (trustedResponse.code == 0) {
            // The payload comes from messges; the converted value is stored as data on the trusted
            // side.
            trustedResponse.data = converter.convert(messges);
        }
        // Example: code 0 with a converter result of null gives code Integer.MIN_VALUE and a null
        // message, and only a stack trace is printed.
        if (trustedResponse.code == 0 && trustedResponse.data == null) {
            new IllegalStateException("null response data for code 0, force clear data & code").printStackTrace();
            trustedResponse.code = Integer.MIN_VALUE;
            trustedResponse.message = null;
        }
        return trustedResponse;
    }
}
