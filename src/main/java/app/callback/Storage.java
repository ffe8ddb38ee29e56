package app.callback;

/**
 * The cache the analytics context is given by its builder (TeemoContext.storage); no caller reads
 * from it yet.
 */
public interface Storage {
}
