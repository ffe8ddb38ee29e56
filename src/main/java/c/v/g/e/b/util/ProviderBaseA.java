/*
 * Declares an empty, non-final subclass of Gson's raw TypeToken with no members.
 */
package c.v.g.e.b.util;

public class ProviderBaseA extends com.google.gson.reflect.TypeToken {}
