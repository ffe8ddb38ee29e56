/*
 * Marker interface with no methods; JsonWrapper implements it and returns it from its put methods.
 */
package app.misc.util;

public interface JsonData {

}
