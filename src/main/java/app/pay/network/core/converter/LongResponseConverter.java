/*
 * Parses the whole body as a decimal long; "12" gives 12, but "12.0", " 12" or a value beyond 64
 * bits throws.
 */
package app.pay.network.core.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class LongResponseConverter implements Converter<ResponseBody, Long> {

    public static final LongResponseConverter INSTANCE = new LongResponseConverter();

    @Override public Long convert(ResponseBody value) throws IOException {
        return Long.valueOf(value.string());
    }
}
