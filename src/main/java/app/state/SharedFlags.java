package app.state;

public final class SharedFlags {
    public static Object owner;
    public static boolean enabled = true;
    public static Object payload;
    public static boolean paused = false;
    /** The ZIP end record is looked for relative to the file's end (else at a fixed place). */
    public static boolean relativeEocd = true;
    /** The legacy signing block reader and certificate check are used. */
    public static boolean legacyMode = false;

    /**
     * Constructing any instance resets the static flags for everyone, not per object.
     */
    public SharedFlags() {
        paused = false;
        enabled = true;
    }
}
