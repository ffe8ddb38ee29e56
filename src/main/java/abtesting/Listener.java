package abtesting;

/**
 * Listener the app may set on ABTestingManager to hear of the A/B configuration; the app sets
 * none, and nothing calls it yet.
 */
public interface Listener {
}
