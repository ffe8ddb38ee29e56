/*
 * Declares an empty final class with no fields or methods.
 */
package app.im.address;

public final class AddressCacheConfig {
}
