/*
 * Holds the logging setup: the Application, an APM tag, a log-directory provider, a session object
 * and the process name. A Builder takes the Application and supplies a default provider and
 * session. The constructor copies those three in. The directory getters delegate to the provider
 * and need the Application to be set.
 */
package app.pug.config;

import android.app.Application;

import app.pug.handler.DefaultPugSession;
import app.pug.handler.PugSession;
import app.pug.storage.DefaultLogDirProvider;
import app.pug.storage.LogDirProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PugConfig {
    /**
     * Android 系统上下文
     */
    public Application application;

    /**
     * 默认 APM 标识
     */
    public String apmTag = "xiuxiu-log";

    /**
     * 日志目录提供器
     */
    public LogDirProvider logDirProvider = new DefaultLogDirProvider();

    /**
     * 当前进程名
     */
    public String currentProcessName;

    public PugSession pugSession;

    /**
     * Builder：构建者设计模式
     *
     */
    public static final class Builder{
        public Application application;
        public LogDirProvider logDirProvider;
        public PugSession pugSession;
        public Builder(Application application){
            this.application = application;
            logDirProvider = new DefaultLogDirProvider();
            pugSession = new DefaultPugSession();
        }
    }

    /**
     * Only application, session and provider come from the builder; apmTag and currentProcessName
     * are reset to fixed values, so a real process name has to be written to the field after
     * construction.
     */
    public PugConfig(Builder builder, DefaultConstructorMarker marker){
        this.application = builder.application;
        this.pugSession = builder.pugSession;
        this.logDirProvider = builder.logDirProvider;
        apmTag = "xiuxiu-log";
        currentProcessName = "Undefined_Pug_Current_Process_Name";
    }

    /**
     * A null application raises NullPointerException; otherwise the provider's getPugLogDirectory
     * is called with a null second argument.
     */
    public String getLogDirectory() {
        if (application == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return logDirProvider.getPugLogDirectory(application,null);
    }

    /**
     * Returns the constructor's placeholder instead of null, so callers always get a string.
     */
    public String getCurrentProcessName() {
        return currentProcessName  == null ? "Undefined_Pug_Current_Process_Name" : currentProcessName;
    }


    /**
     * Same null check, but it calls the provider's getLogDirectory, so the two getters differ
     * whenever the provider's two methods return different paths.
     */
    public String getLogDirectoryPath(){
        if (application == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return logDirProvider.getLogDirectory(application, null);
    }

    @Override
    public String toString() {
        // Only application, apmTag and currentProcessName are read from this object; every other
        // entry is a fixed null or 0.
        return "PugConfig: { " +
                "application: " + application +
                ", apmTag: " + apmTag +
                ", gid: " + null +
                ", logDir:" + null +
                ", cipherKey:" + null +
                ", logcatDebugLevel: " + 0 +
                ", recordDebugLevel: " + 0 +
                ", lifecycleOutPutLevel: " + 0 +
                ", currentProcessName: " + currentProcessName +
                ", apmGetter: " + null +
                ", pugSessionImpl: " + null +
                " }";
    }
}
