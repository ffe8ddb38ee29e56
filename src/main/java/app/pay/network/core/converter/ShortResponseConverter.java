/*
 * Parses the body as a decimal short; "-5" gives -5, while "40000", which lies outside -32768 to
 * 32767, throws NumberFormatException.
 */
package app.pay.network.core.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class ShortResponseConverter implements Converter<ResponseBody, Short> {

    public static final ShortResponseConverter INSTANCE = new ShortResponseConverter();

    @Override public Short convert(ResponseBody value) throws IOException {
        return Short.valueOf(value.string());
    }
}
