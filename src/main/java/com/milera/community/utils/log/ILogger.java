/*
 * Logging contract with one method per level taking a tag and message, plus open, close and a
 * priority-based println.
 */
package com.milera.community.utils.log;

public interface ILogger {

    void v(String tag, String msg);

    void i(String tag, String msg);

    void e(String tag, String msg);

    void d(String tag, String msg);

    void w(String tag, String msg);

    void open();

    void close();

    void println(int priority, String format, String message);
}
