package app.state;

public final class SharedFlags {
    public static Object owner;
    public static boolean enabled = true;
    public static Object payload;
    public static boolean paused = false;

    /**
     * Constructing any instance resets the static flags for everyone, not per object.
     */
    public SharedFlags() {
        paused = false;
        enabled = true;
    }
}
