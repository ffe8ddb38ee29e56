package app.abtest;

/**
 * The A/B codes a configuration holds, with when they were read and the JSON built from them
 * (AbTestCache.buildCacheJson), rebuilt while {@code initialized} is set.
 */
public abstract class AbTestingCache {
    public AbCode[] items;
    public long timestamp;
    public long counter;
    public boolean initialized;
    public String[] cache = new String[4];

    public abstract String[] getCodeKeys();
}
