package app.im.util;

public final class DefaultConfig {


    /**
     * Public and mutable, so any change applies to every later reader.
     */
    public static int sampleSize = 2;
}
