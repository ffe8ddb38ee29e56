/*
 * Empty PugSession that the Builder supplies by default.
 */
package app.pug.handler;

public final class DefaultPugSession implements PugSession {
}
