/*
 * Empty final class with no members and no state.
 */
package app.cache.server;

public final class CacheMarker {
}
