/*
 * Default LogImp that writes to android.util.Log. It drops any message whose Dog severity constant
 * is below the stored level.
 */
package com.renvozo.library.optimus.log;

import android.util.Log;

import com.renvozo.library.optimus.log.impl.LogImp;

public class SysLog implements LogImp {
    /**
     * Starts at verbose, so every message is printed until setLogLevel raises the level.
     */
    private int level = Dog.LEVEL_VERBOSE;

    @Override
    public int getLogLevel() {
        return this.level;
    }

    @Override
    public void logD(String tag, String msg) {
        if (this.level <= Dog.LEVEL_DEBUG) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void logE(String tag, String msg) {
        if (this.level <= Dog.LEVEL_ERROR) {
            Log.e(tag, msg);
        }

    }

    @Override
    public void logF(String tag, String msg) {
        // Fatal messages are written at Log.e priority and are dropped only when the level is
        // above LEVEL_FATAL, as with LEVEL_NONE.
        if (this.level <= Dog.LEVEL_FATAL) {
            Log.e(tag, msg);
        }
    }

    @Override
    public void logI(String tag, String msg) {
        if (this.level <= Dog.LEVEL_INFO) {
            Log.i(tag, msg);
        }
    }

    @Override
    public void logV(String tag, String msg) {
        if (this.level <= Dog.LEVEL_VERBOSE) {
            Log.v(tag, msg);
        }
    }

    @Override
    public void logW(String tag, String msg) {
        if (this.level <= Dog.LEVEL_WARNING) {
            Log.w(tag, msg);
        }
    }

    @Override
    public void setLogLevel(int level) {
        // Any int is accepted: a value above 5 silences every severity, and a negative value
        // prints them all.
        this.level = level;
    }
}
