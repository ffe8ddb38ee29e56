package com.renvozo.library.optimus.log.impl;

/** Where the optimus loggers print: one method per level, and the lowest level printed. */
public interface LogImp {
    int getLogLevel();

    void setLogLevel(int level);

    void logV(String tag, String msg);

    void logD(String tag, String msg);

    void logI(String tag, String msg);

    void logW(String tag, String msg);

    void logE(String tag, String msg);

    /** Fatal. */
    void logF(String tag, String msg);
}
