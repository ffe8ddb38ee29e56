/*
 * Parses the response body with Double.valueOf, which trims surrounding whitespace and accepts
 * forms like "1e3" or "NaN"; any other text throws NumberFormatException.
 */
package app.pay.network.core.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class DoubleResponseConverter implements Converter<ResponseBody, Double> {

    public static final DoubleResponseConverter INSTANCE = new DoubleResponseConverter();

    @Override public Double convert(ResponseBody value) throws IOException {
        return Double.valueOf(value.string());
    }
}
