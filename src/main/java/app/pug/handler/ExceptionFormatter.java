/*
 * Contract that CrashHandler uses to turn an uncaught exception into text.
 */
package app.pug.handler;

public interface ExceptionFormatter {
    /**
     * 将线程中未捕获的异常格式化为文本
     */
    StringBuffer formatException(Thread thread, Throwable exception);
}
