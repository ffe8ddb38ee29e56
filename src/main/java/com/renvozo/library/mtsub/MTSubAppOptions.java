/*
 * Holds subscription options built from a Config. The constructor copies the API environment and
 * privacy flag, then installs a logcat printer into the first slot of SubLog's shared printer
 * array, so creating an instance changes global logging. The printer level follows the
 * environment, and any pending log output is flushed to the new printer.
 */
package com.renvozo.library.mtsub;

import kotlin.jvm.internal.DefaultConstructorMarker;

import sub.log.LogcatPrinter;
import sub.log.SubLog;

/**
 * 订阅配置项
 */

public final class MTSubAppOptions {
    /**
     * api环境枚举
     */
    public enum ApiEnvironment {
        PRE,
        BETA,
        ONLINE,
        DEV
    }

    public enum Channel {
        DEFAULT,
        GOOGLE,
        ALL
    }

    public final ApiEnvironment apiEnvironment;
    public String userIdAccessToken = null;
    //隐私条例提示  true 开启隐私条例
    public boolean privacyControl;

    /**
     * The config must be non-null, and the marker argument is never read. userIdAccessToken stays
     * null until it is assigned. If config.apiEnvironment is null, the switch throws
     * NullPointerException.
     */
    public MTSubAppOptions(Config config, DefaultConstructorMarker marker) {
        this.apiEnvironment = config.apiEnvironment;
        this.privacyControl = config.privacyControl;
        // the log printer level depends on the api environment
        switch (this.apiEnvironment) {
            case PRE:
            case BETA: {
                LogcatPrinter printer = new LogcatPrinter(2);
                // Locking on the shared array keeps the slot replacement and the flush of pending
                // entries together, relative to other code that synchronizes on the same array.
                synchronized (SubLog.printers) {
                    SubLog.printers[0] = printer;
                    SubLog.flushPending(printer);
                }
                break;
            }
            case ONLINE: {
                // ONLINE is the only environment that uses level 7; PRE, BETA and DEV all use
                // level 2.
                LogcatPrinter printer = new LogcatPrinter(7);
                synchronized (SubLog.printers) {
                    SubLog.printers[0] = printer;
                    SubLog.flushPending(printer);
                }
                break;
            }
            case DEV: {
                LogcatPrinter printer = new LogcatPrinter(2);
                synchronized (SubLog.printers) {
                    SubLog.printers[0] = printer;
                    SubLog.flushPending(printer);
                }
                break;
            }
        }
    }

    @Override
    public String toString(){
        // For a default Config with no token set this yields
        // MTSubAppOptions(apiEnvironment='PRE',userIdAccessToken='null',privacyControl='true').
        final StringBuilder sb = new StringBuilder("MTSubAppOptions(");
        sb.append("apiEnvironment='").append(apiEnvironment).append("',");
        sb.append("userIdAccessToken='").append(userIdAccessToken).append("',");
        sb.append("privacyControl='").append(privacyControl).append("')");
        return sb.toString();
    }

    /**
     * A mutable holder handed to the constructor; its defaults are the PRE environment with
     * privacy control on.
     */
    public static final class Config {
        //api环境
        public ApiEnvironment apiEnvironment = ApiEnvironment.PRE;
        //隐私协议，默认开启隐私协议 true
        public boolean privacyControl = true;
    }
}
