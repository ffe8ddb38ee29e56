/*
 * A raw subclass of Gson's TypeToken with no members of its own.
 */
package app.misc.util;

public class TypeTokenHolder extends com.google.gson.reflect.TypeToken {

}
