/*
 * Wraps a network reply of a code, a message and a typed payload, and turns it into a
 * TrustedResponse by passing the payload through a caller-supplied Converter. The converter runs
 * only when the code is 0.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.Converter;

@Keep
public class NetResponse<T> {
    /**
     * Starts at Integer.MIN_VALUE, so a reply with no code field never reads as the success code
     * 0.
     */
    public int code = Integer.MIN_VALUE;
    public String msg;
    public T data;

    public <T1> TrustedResponse<T1> toTrustedResponse(@NonNull Converter<T, T1> converter) {
        TrustedResponse<T1> trustedResponse = new TrustedResponse<>();
        trustedResponse.code = code;
        trustedResponse.message = msg;
        if (trustedResponse.code == 0) {
            trustedResponse.data = converter.convert(data);
        }
        // A success code with null converted data is demoted: a stack trace is logged rather than
        // thrown, the code is reset to Integer.MIN_VALUE and the message is cleared. Callers
        // therefore never see code 0 paired with null data.
        if (trustedResponse.code == 0 && trustedResponse.data == null) {
            new IllegalStateException("null response data for code 0, force clear data & code").printStackTrace();
            trustedResponse.code = Integer.MIN_VALUE;
            trustedResponse.message = null;
        }
        return trustedResponse;
    }
}
