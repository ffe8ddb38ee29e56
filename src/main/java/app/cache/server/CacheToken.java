/*
 * Empty interface with no methods, usable only as a type.
 */
package app.cache.server;

public interface CacheToken {
}
