/*
 * Turns a response body of exactly one char into a Character, and rejects any other length with an
 * IOException.
 */
package app.pay.network.core.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import app.outline.StringFormatter;

public final class CharacterResponseConverter implements Converter<ResponseBody, Character> {

    public static final CharacterResponseConverter INSTANCE = new CharacterResponseConverter();

    @Override public Character convert(ResponseBody value) throws IOException {
        String body = value.string();
        // Length counts UTF-16 units, so "" or "ab" throws with a message ending in 0 or 2, and a
        // single emoji also fails because it takes two units.
        if (body.length() != 1) {
            throw new IOException(
                    StringFormatter.builder("Expected body of length 1 for Character conversion but was ").append(body.length())
                            .toString());
        }
        return Character.valueOf(body.charAt(0));
    }
}
