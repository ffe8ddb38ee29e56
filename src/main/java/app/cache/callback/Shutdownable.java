/*
 * Lets an object report whether it has been shut down.
 */
package app.cache.callback;

public interface Shutdownable {
    boolean isShutdown();
}
