/*
 * Parses the whole body as a decimal int; "42" gives 42, while "4.2", " 42" or "3000000000" throws
 * NumberFormatException.
 */
package app.pay.network.core.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class IntegerResponseConverter implements Converter<ResponseBody, Integer> {

    public static final IntegerResponseConverter INSTANCE = new IntegerResponseConverter();

    @Override public Integer convert(ResponseBody value) throws IOException {
        return Integer.valueOf(value.string());
    }
}
