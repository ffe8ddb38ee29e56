/*
 * Same reply-to-TrustedResponse conversion as NetResponse, with an extra day string. The payload
 * goes through the converter only on code 0, and a null result on code 0 resets the response to a
 * non-success one.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.Converter;

@Keep
public class NetResponse3<T> {
    public int code = Integer.MIN_VALUE;
    public String msg;
    public T data;
    /**
     * Not carried into the TrustedResponse by the conversion below.
     */
    public String day;

    public <T1> TrustedResponse<T1> toTrustedResponse(@NonNull Converter<T, T1> converter) {
        TrustedResponse<T1> trustedResponse = new TrustedResponse<>();
        trustedResponse.code = code;
        trustedResponse.message = msg;
        if (trustedResponse.code == 0) {
            trustedResponse.data = converter.convert(data);
        }
        // A success code with null data becomes code Integer.MIN_VALUE with a null message, and
        // the stack trace is only printed.
        if (trustedResponse.code == 0 && trustedResponse.data == null) {
            new IllegalStateException("null response data for code 0, force clear data & code").printStackTrace();
            trustedResponse.code = Integer.MIN_VALUE;
            trustedResponse.message = null;
        }
        return trustedResponse;
    }
}
