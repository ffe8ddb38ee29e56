/*
 * Response envelope whose toTrustedResponse() converts the data only on status 0. A success whose
 * converted data is null is turned into a failure.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.Converter;

/**
 * 基本响应体，相较于 Trusted，它可能有业务响应数据相关的描述
 */
@Keep
public class NetResponse<T> {

    /**
     * 状态码，0 表示成功
     */
    public int    statusCode = Integer.MIN_VALUE;

    /**
     * 业务响应数据的描述
     */
    public String statusDesc;

    /**
     * 业务响应数据
     */
    public T      data;

    /**
     * Checks only the code; data may still be null.
     */
    public boolean isStatusCodeOk() {
        return statusCode == 0;
    }

    /**
     * For non-zero codes the converter is never called and data stays null. Example: statusCode 0
     * with a converter that returns null prints a stack trace, sets code to Integer.MIN_VALUE and
     * clears message. Callers then see the same code as an unparsed response.
     */
    public <T1> TrustedResponse<T1> toTrustedResponse(@NonNull Converter<T, T1> converter) {
        final TrustedResponse<T1> response = new TrustedResponse<>();
        response.code = this.statusCode;
        response.message = this.statusDesc;
        if (response.code == 0) {
            response.data = converter.convert(this.data);
        }
        if (response.code == 0 && response.data == null) {
            new IllegalStateException("null response data for status code success, force clear data & status code")
                  .printStackTrace();
            response.code = Integer.MIN_VALUE;
            response.message = null;
        }
        return response;
    }
}
