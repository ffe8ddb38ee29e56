/*
 * Marker interface with no methods; PugConfig holds one as its session.
 */
package app.pug.handler;

public interface PugSession {
}
