/*
 * Lets Retrofit send and receive String and the eight primitive types, boxed or not, as plain
 * text. Each direction matches the declared type by identity, so only those exact classes are
 * claimed, and a parameterized type such as List<Integer> is never matched. Returning null tells
 * Retrofit to ask the next factory, which in ApiClient is Gson.
 */
package app.pay.network.core.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 作用：retrofit2 自定义 Converter Factory，支持8种基本数据类型。
 */
public final class PrimitiveConverterFactory extends Converter.Factory {

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                Annotation[] parameterAnnotations,
                                                Annotation[] methodAnnotations,
                                                Retrofit retrofit) {
        // Every matched type shares one converter that sends String.valueOf of the value, so an
        // int 5 and a String "5" produce the same body.
        if (type == String.class
                || type == boolean.class || type == Boolean.class
                || type == byte.class || type == Byte.class
                || type == char.class || type == Character.class
                || type == double.class || type == Double.class
                || type == float.class || type == Float.class
                || type == int.class || type == Integer.class
                || type == long.class || type == Long.class
                || type == short.class || type == Short.class) {
            return StringRequestConverter.INSTANCE;
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                 Annotation[] annotations,
                                                 Retrofit retrofit) {
        // Each branch returns a shared, stateless instance, so the factory allocates nothing per
        // call.
        if (type == String.class) {
            return StringResponseConverter.INSTANCE;
        }
        if (type == Boolean.class || type == boolean.class) {
            return BooleanResponseConverter.INSTANCE;
        }
        if (type == Byte.class || type == byte.class) {
            return ByteResponseConverter.INSTANCE;
        }
        if (type == Character.class || type == char.class) {
            return CharacterResponseConverter.INSTANCE;
        }
        if (type == Double.class || type == double.class) {
            return DoubleResponseConverter.INSTANCE;
        }
        if (type == Float.class || type == float.class) {
            return FloatResponseConverter.INSTANCE;
        }
        if (type == Integer.class || type == int.class) {
            return IntegerResponseConverter.INSTANCE;
        }
        if (type == Long.class || type == long.class) {
            return LongResponseConverter.INSTANCE;
        }
        if (type == Short.class || type == short.class) {
            return ShortResponseConverter.INSTANCE;
        }
        // Returning null here leaves every other response type, such as the BaseResponse
        // envelopes, to Gson.
        return null;
    }
}
