/*
 * Parses the response body with Float.valueOf, which trims surrounding whitespace and accepts
 * forms like "2.5f" or "1e3"; any other text throws NumberFormatException.
 */
package app.pay.network.core.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class FloatResponseConverter implements Converter<ResponseBody, Float> {

    public static final FloatResponseConverter INSTANCE = new FloatResponseConverter();

    @Override public Float convert(ResponseBody value) throws IOException {
        return Float.valueOf(value.string());
    }
}
