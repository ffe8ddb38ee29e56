/*
 * Declares no converter methods, so registering it adds no conversions.
 */
package app.im.db.converter;

public final class ReservedConverterB {
}
