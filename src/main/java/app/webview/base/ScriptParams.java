/*
 * Plain holder of a parameter map and a handler name; it has no methods.
 */
package app.webview.base;

import java.util.HashMap;

public class ScriptParams {
    public HashMap<String, Object> params;
    public String handlerName;
}
