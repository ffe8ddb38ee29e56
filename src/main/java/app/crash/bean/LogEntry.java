/*
 * Holds one log line as a tag, a timestamp and a message, defaulting to empty strings and -1.
 */
package app.crash.bean;

/**
 * 单行日志记录
 *
 */
public final class LogEntry {

    public String tag;
    public long timestamp;
    public String message;

    public LogEntry() {
        tag = "";
        timestamp = -1;
        message = "";
    }
}
