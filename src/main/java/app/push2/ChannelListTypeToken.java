/*
 * Gson type token for a list of strings; the constructor keeps nothing from its config.
 */
package app.push2;

import java.util.List;

public class ChannelListTypeToken extends com.google.gson.reflect.TypeToken<List<String>> {
    public ChannelListTypeToken(PushInnerConfig config) {
    }
}
