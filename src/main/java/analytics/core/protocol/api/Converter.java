package analytics.core.protocol.api;

/** Marks a cache that keeps, for each F (an Activity, ...), what was built for it, a T. */
public interface Converter<F, T> {
}
