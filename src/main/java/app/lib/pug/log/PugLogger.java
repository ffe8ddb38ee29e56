package app.lib.pug.log;

import com.renvozo.pug.core.PugImplEnum;

/** The app's entry to the log module: its instance and the level methods callers use. */
public final class PugLogger {

    public static final PugImplEnum impl = PugImplEnum.INSTANCE;

    private PugLogger() {
    }

    /** Info level (2). */
    public static void i(String tag, Object msg) {
        impl.print(2, tag, msg, null);
    }
}
