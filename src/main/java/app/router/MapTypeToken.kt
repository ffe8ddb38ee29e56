/*
 * Captures HashMap<String, String> as a runtime type for Gson deserialization.
 */
package app.router

import com.google.gson.reflect.TypeToken

class MapTypeToken : TypeToken<HashMap<String, String>>()
