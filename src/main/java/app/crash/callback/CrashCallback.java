/*
 * Callback contract for the crash library: setup with a Context, tagged logging, writing a log
 * into a directory (which may throw IOException), per-type enabling, reporting a throwable with a
 * level, and flushing.
 */
package app.crash.callback;

import android.content.Context;

import com.renvozo.library.appcia.crash.bean.CrashTypeEnum;

import java.io.IOException;

public interface CrashCallback {

    void init(Context application);

    void logInfo(String tag, String msg);

    void writeLog(String log, String dir) throws IOException;

    void setCrashTypeEnabled(CrashTypeEnum crashTypeEnum, boolean enabled);

    void reportThrowable(Throwable e, int level);

    void flush();

}
