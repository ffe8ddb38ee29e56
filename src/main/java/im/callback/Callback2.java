/*
 * Generic callback type with one type parameter and no declared methods.
 */
package im.callback;

public interface Callback2<T> {
}
