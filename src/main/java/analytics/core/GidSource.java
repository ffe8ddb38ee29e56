package analytics.core;

/**
 * An Activity that names its own page for the analytics page events.
 */
public interface GidSource {
    String getPageName();
}
