/*
 * Gson type token for a map from strings to nullable string maps.
 */
package app.main.listener

import com.google.gson.reflect.TypeToken

class SchemeMapToken : TypeToken<HashMap<String, HashMap<String, String>?>?>() {
}
