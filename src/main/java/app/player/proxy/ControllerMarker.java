/*
 * Declares an empty interface with no members, carrying only a warning suppression.
 */
package app.player.proxy;

@SuppressWarnings("UseBulkOperation")
public interface ControllerMarker {}
