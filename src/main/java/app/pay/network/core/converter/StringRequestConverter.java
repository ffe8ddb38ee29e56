/*
 * Sends any value as a text/plain UTF-8 body holding String.valueOf(value); 3.5 becomes "3.5", and
 * a null value becomes the four letters null.
 */
package app.pay.network.core.converter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public final class StringRequestConverter<T> implements Converter<T, RequestBody> {

    public static final StringRequestConverter<Object> INSTANCE = new StringRequestConverter<>();

    public static final MediaType TEXT_MEDIA_TYPE = MediaType.parse("text/plain; charset=UTF-8");

    @Override public RequestBody convert(T value) throws IOException {
        return RequestBody.create(TEXT_MEDIA_TYPE, String.valueOf(value));
    }
}
