/*
 * Another empty subclass of Gson's raw TypeToken, adding no members of its own.
 */
package c.v.g.e.b.util;

public class ProviderBaseB extends com.google.gson.reflect.TypeToken {}
