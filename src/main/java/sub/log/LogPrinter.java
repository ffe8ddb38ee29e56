package sub.log;

/**
 * When called from SubLog, the tag already carries the "MTSS_" prefix.
 */
public interface LogPrinter {
    /**
     * Print the log
     *
     * @param level     log level
     * @param tag       log tag
     * @param throwable optional {@link Throwable}
     * @param format    message or format string
     * @param args      format arguments
     */
    void print(int level, String tag, Throwable throwable, String format, Object... args);

}
