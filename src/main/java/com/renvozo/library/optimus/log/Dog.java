/*
 * Static logging front end for the library. Every call goes to one internal Doggy, which formats
 * the message and hands it to a forwarding LogImp. The forwarder looks up the current sLogImp on
 * each call, so setLogImp at once redirects the internal Doggy and every Doggy attached with
 * addDoggy. The default implementation is SysLog, and the level held by the current implementation
 * filters messages.
 */
package com.renvozo.library.optimus.log;

import com.renvozo.library.optimus.log.impl.LogImp;

public class Dog {

    /**
     * Ordered by severity from 0 to 6. SysLog prints a message when its level is at or below the
     * message's constant, so LEVEL_NONE (6) silences everything, fatal included.
     */
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    private static LogImp sLogImp = new SysLog();

    /**
     * A forwarder rather than a fixed printer: each method looks up sLogImp at call time, so Doggy
     * instances holding this object follow later setLogImp calls.
     */
    private static LogImp sComponentsLogImp = new LogImp() {
        @Override
        public int getLogLevel() {
            return sLogImp.getLogLevel();
        }

        @Override
        public void logD(String tag, String msg) {
            sLogImp.logD(tag, msg);
        }

        @Override
        public void logE(String tag, String msg) {
            sLogImp.logE(tag, msg);
        }

        @Override
        public void logF(String tag, String msg) {
            sLogImp.logF(tag, msg);
        }

        @Override
        public void logI(String tag, String msg) {
            sLogImp.logI(tag, msg);
        }

        @Override
        public void logV(String tag, String msg) {
            sLogImp.logV(tag, msg);
        }

        @Override
        public void logW(String tag, String msg) {
            sLogImp.logW(tag, msg);
        }

        @Override
        public void setLogLevel(int level) {
            sLogImp.setLogLevel(level);
        }
    };

    /**
     * Declared after sComponentsLogImp so that field is already assigned when this initialiser
     * runs. Placed earlier, the constructor would receive null and the internal Doggy would drop
     * every message.
     */
    private static Doggy sDoggy = new Doggy(sComponentsLogImp);

    /**
     * Points the given Doggy at the shared forwarder, replacing any printer it had, so it keeps
     * its own tag but prints through the current implementation.
     */
    public static void addDoggy(Doggy doggy) {
        if (doggy != null) {
            doggy.setLogPrinter(sComponentsLogImp);
        }
    }
    public static void d(String msg) {
        sDoggy.d(msg);
    }

    public static void d(String tag, String msg) {
        sDoggy.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable e) {
        sDoggy.d(tag, msg, e);
    }

    public static void d(String msg, Throwable e) {
        sDoggy.d(msg, e);
    }

    /**
     * Logs the internal Doggy's tag as both tag and message, followed by the stack trace, as
     * traced at Doggy.d(Throwable).
     */
    public static void d(Throwable e) {
        sDoggy.d(e);
    }

    public static void e(String msg) {
        sDoggy.e(msg);
    }

    public static void e(String tag, String msg) {
        sDoggy.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        sDoggy.e(tag, msg, e);
    }

    public static void e(String msg, Throwable e) {
        sDoggy.e(msg, e);
    }

    public static void e(Throwable e) {
        sDoggy.e(e);
    }

    public static void f(String msg) {
        sDoggy.f(msg);
    }

    public static void f(String tag, String msg) {
        sDoggy.f(tag, msg);
    }

    public static void f(String tag, String msg, Throwable e) {
        sDoggy.f(tag, msg, e);
    }

    public static void f(String msg, Throwable e) {
        sDoggy.f(msg, e);
    }

    public static void f(Throwable e) {
        sDoggy.f(e);
    }

    public static LogImp getLogImp() {
        return sLogImp;
    }

    /**
     * The level is stored in the current implementation, not here.
     */
    public static int getLogLevel() {
        return sLogImp.getLogLevel();
    }

    public static String getTag() {
        return sDoggy.getTag();
    }

    public static void i(String msg) {
        sDoggy.i(msg);
    }

    public static void i(String tag, String msg) {
        sDoggy.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable e) {
        sDoggy.i(tag, msg, e);
    }

    public static void i(String msg, Throwable e) {
        sDoggy.i(msg, e);
    }

    public static void i(Throwable e) {
        sDoggy.i(e);
    }

    /**
     * Nulls the printer, so that Doggy drops every message from then on, even if its printer was
     * not the forwarder.
     */
    public static void removeDoggy(Doggy doggy) {
        if (doggy != null) {
            doggy.setLogPrinter(null);
        }
    }
    /**
     * From now on the replacement's own level applies; a level set earlier through setLogLevel
     * stays with the previous implementation.
     */
    public static void setLogImp(LogImp logImp) {
        sLogImp = logImp;
    }

    public static void setLogLevel(int logLevel) {
        sLogImp.setLogLevel(logLevel);
    }

    /**
     * Changes only the internal Doggy's tag; Doggies attached with addDoggy keep their own.
     */
    public static void setTag(String tag) {
        sDoggy.setTag(tag);
    }

    public static void v(String msg) {
        sDoggy.v(msg);
    }

    public static void v(String tag, String msg) {
        sDoggy.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable e) {
        sDoggy.v(tag, msg, e);
    }

    public static void v(String msg, Throwable e) {
        sDoggy.v(msg, e);
    }

    public static void v(Throwable e) {
        sDoggy.v(e);
    }

    public static void w(String msg) {
        sDoggy.w(msg);
    }

    public static void w(String tag, String msg) {
        sDoggy.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable e) {
        sDoggy.w(tag, msg, e);
    }

    public static void w(String msg, Throwable e) {
        sDoggy.w(msg, e);
    }

    public static void w(Throwable e) {
        sDoggy.w(e);
    }
}
