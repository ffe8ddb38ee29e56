/*
 * Generic reply wrapper whose transform maps the payload to another type, keeping code and
 * message.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.NonNull;

import com.milera.community.lang.Converter;

public class TrustedResponse<T> {

    /**
     * Starts at Integer.MIN_VALUE, so an unset code differs from 0.
     */
    public int code = Integer.MIN_VALUE;

    public String message;

    public T data;

    public <T1> TrustedResponse<T1> transform(@NonNull Converter<T,T1> converter) {
        TrustedResponse<T1> data = new TrustedResponse<>();
        data.code = this.code;
        data.message = this.message;
        data.data = converter.convert(this.data);
        return data;
    }

}
