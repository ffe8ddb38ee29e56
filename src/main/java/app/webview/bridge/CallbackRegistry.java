/*
 * Holds a public map of result callbacks keyed by string and a timestamp field.
 */
package app.webview.bridge;

import java.util.HashMap;
import java.util.Map;

public class CallbackRegistry {
    public Map<String, ResultCallback> callbacks = new HashMap<>();
    public long timestamp = 0L;
}
