package c.v.g.d.t.callback;

/**
 * Marker interface.
 */
public interface Listener {
}
