/*
 * Formats log calls and passes them to a LogImp printer. Each shorter overload fills in the
 * default tag or a null throwable and ends in one three-argument method per severity. That method
 * replaces a null message with "noMsg", appends the throwable's stack trace on a new line, and
 * calls the matching LogImp method. With no printer set every call does nothing, which isEnable
 * reports.
 */
package com.renvozo.library.optimus.log;

import com.renvozo.library.optimus.log.impl.LogImp;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Doggy {
    /**
     * Tag used by every overload that takes no tag; replaced through setTag.
     */
    private String mTag = "Acme";

    /**
     * Null means disabled; set through the constructor, setLogPrinter, or Dog.addDoggy and
     * Dog.removeDoggy.
     */
    private LogImp mLogImp = null;

    public Doggy() {
    }

    public Doggy(LogImp printer) {
        setLogPrinter(printer);
    }

    /**
     * Renders the full stack trace, causes included, as text; 256 is only the writer's starting
     * buffer capacity.
     */
    private String getStackTraceString(Throwable tr) {
        StringWriter e = new StringWriter(256);
        PrintWriter pw = new PrintWriter(e, false);
        tr.printStackTrace(pw);
        pw.flush();
        return e.toString();
    }

    public void d(String msg) {
        d(mTag, msg);
    }

    public void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public void d(String tag, String msg, Throwable e) {
        if (msg == null) {
            msg = "noMsg";
        }
        // Read once into a local, so a concurrent setLogPrinter(null) between the null check and
        // the call cannot cause a NullPointerException.
        LogImp logImp = mLogImp;
        if (logImp != null) {
            // With a throwable the text is the message, a newline, then the stack trace; without
            // one it is the message alone.
            logImp.logD(tag, e != null ? msg + "\n" + getStackTraceString(e) : msg);
        }
    }

    public void d(String msg, Throwable e) {
        d(mTag, msg, e);
    }

    /**
     * Overload resolution picks d(String msg, Throwable e), so the tag doubles as the message.
     * With tag "T" this logs tag "T" and text "T" plus the stack trace; a null throwable logs just
     * "T".
     */
    public void d(Throwable e) {
        d(mTag, e);
    }

    public void e(String msg) {
        e(mTag, msg);
    }

    public void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public void e(String tag, String msg, Throwable e) {
        if (msg == null) {
            msg = "noMsg";
        }
        LogImp logImp = mLogImp;
        if (logImp != null) {
            logImp.logE(tag, e != null ? msg + "\n" + getStackTraceString(e) : msg);
        }
    }

    public void e(String msg, Throwable e) {
        e(mTag, msg, e);
    }

    public void e(Throwable e) {
        e(mTag, e);
    }

    public void f(String msg) {
        f(mTag, msg);
    }

    public void f(String tag, String msg) {
        f(tag, msg, null);
    }

    public void f(String tag, String msg, Throwable e) {
        if (msg == null) {
            msg = "noMsg";
        }
        LogImp logImp = mLogImp;
        if (logImp != null) {
            logImp.logF(tag, e != null ? msg + "\n" + getStackTraceString(e) : msg);
        }
    }

    public void f(String msg, Throwable e) {
        f(mTag, msg, e);
    }

    public void f(Throwable e) {
        f(mTag, e);
    }

    public String getTag() {
        return mTag;
    }

    public void i(String msg) {
        i(mTag, msg);
    }

    public void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public void i(String tag, String msg, Throwable e) {
        if (msg == null) {
            msg = "noMsg";
        }
        LogImp logImp = mLogImp;
        if (logImp != null) {
            logImp.logI(tag, e != null ? msg + "\n" + getStackTraceString(e) : msg);
        }
    }

    public void i(String msg, Throwable e) {
        i(mTag, msg, e);
    }

    public void i(Throwable e) {
        i(mTag, e);
    }

    /**
     * True whenever a printer is set, whatever that printer's level.
     */
    public boolean isEnable() {
        return mLogImp != null;
    }

    public void setLogPrinter(LogImp printer) {
        mLogImp = printer;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void v(String msg) {
        v(mTag, msg);
    }

    public void v(String tag, String msg) {
        v(tag, msg, null);
    }

    public void v(String tag, String msg, Throwable e) {
        if (msg == null) {
            msg = "noMsg";
        }
        LogImp logImp = mLogImp;
        if (logImp != null) {
            logImp.logV(tag, e != null ? msg + "\n" + getStackTraceString(e) : msg);
        }
    }

    public void v(String msg, Throwable e) {
        v(mTag, msg, e);
    }

    public void v(Throwable e) {
        v(mTag, e);
    }

    public void w(String msg) {
        w(mTag, msg);
    }

    public void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public void w(String tag, String msg, Throwable e) {
        if (msg == null) {
            msg = "noMsg";
        }
        LogImp logImp = mLogImp;
        if (logImp != null) {
            logImp.logW(tag, e != null ? msg + "\n" + getStackTraceString(e) : msg);
        }
    }

    public void w(String msg, Throwable e) {
        w(mTag, msg, e);
    }

    public void w(Throwable e) {
        w(mTag, e);
    }
}
