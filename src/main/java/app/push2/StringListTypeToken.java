/*
 * Gson type token that captures List<String>, so string lists deserialise with their element type.
 */
package app.push2;

import java.util.List;

public class StringListTypeToken extends com.google.gson.reflect.TypeToken<List<String>> {
}
