/*
 * Marker interface with no methods; PuffLog only checks whether a sink is set and never calls it.
 */
package puff.log;

public interface LogSink {
}
