/*
 * Holds one process-wide, mutable AdLoader reference in a static field for shared access.
 */
package app.ad.splash;

public final class AdLoaderHolder {

    public static AdLoader loader;

}
