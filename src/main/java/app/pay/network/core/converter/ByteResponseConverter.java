/*
 * Parses the whole response body as a decimal byte; "200" or " 7" throws NumberFormatException,
 * because the range is -128 to 127 and whitespace is not trimmed.
 */
package app.pay.network.core.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class ByteResponseConverter implements Converter<ResponseBody, Byte> {

    public static final ByteResponseConverter INSTANCE = new ByteResponseConverter();

    @Override public Byte convert(ResponseBody value) throws IOException {
        return Byte.valueOf(value.string());
    }
}
