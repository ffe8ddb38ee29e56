/*
 * Holds one shared, mutable Class reference in a public static field.
 */
package app.upload.s3;

public class CachedClass {
    public static Class clazz;
}
