/*
 * Empty final class; Options.experiments holds an array of it.
 */
package app.abtest;

public final class Placeholder {
}
