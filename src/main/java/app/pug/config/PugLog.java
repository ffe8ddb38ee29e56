/*
 * Writes messages to Android logcat at levels 0 to 4, verbose to error. Messages flagged for
 * logcat are queued on the shared PugImplEnum instance until that instance has a log recorder.
 * Messages below logLevel are dropped. When logEnabled is true, long messages are printed in
 * 3000-character pieces. All state is static or lives in the shared instance's queue.
 */
package app.pug.config;

import android.os.Process;
import android.util.Log;

import app.logcat.LogcatBean;

import com.renvozo.pug.core.PugImplEnum;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class PugLog {
    public static final PugImplEnum pugImpl = PugImplEnum.INSTANCE;

    /**
     * Set once at class load: false when the shared instance already has a config, null otherwise.
     */
    public static final Boolean logEnabled = pugImpl.getPugConfig() != null ? false : null;
    /**
     * Minimum level that is printed; with 2, levels 2 (info), 3 (warn) and 4 (error) reach logcat
     * and 0 and 1 are dropped.
     */
    public static int logLevel = 2;

    /**
     * level picks the Log method (0 v, 1 d, 2 i, 3 w, 4 e), and any other value prints nothing. If
     * islogCat is set and no recorder exists yet, the message is only queued, is not filtered by
     * level, and is not printed in this call.
     */
    public static void log(int level,String tag,String msg,boolean islogCat){
        if(islogCat){
            // 日志记录器尚未初始化时先缓存，最多保留 500 条
            if(pugImpl.getLogRecorder() ==null){
                ConcurrentLinkedQueue <LogcatBean> mLogcatBeforeInitList = pugImpl.getMLogcatBeforeInitList();
                // The oldest entry is removed before adding, so the queue holds at most 500; the
                // 501st message evicts the first one.
                if(mLogcatBeforeInitList.size() >= 500){
                    mLogcatBeforeInitList.poll();
                }
                mLogcatBeforeInitList.offer(new LogcatBean(level,tag,msg,Process.myTid()));
                return ;
            }
        }
        if(level >= logLevel){
            if(Intrinsics.areEqual(logEnabled,true)){
                String partLog;
                // 超过 3000 字符时分段输出
                if(msg.length() > 3000){
                    // Each pass prints the first 3000 characters at the given level, then removes
                    // that text from msg with replace. The loop stops once at most 3000 characters
                    // remain.
                    while (msg.length() >3000){
                        partLog = msg.substring(0, 3000);
                        msg = StringsKt.replace(msg, partLog, "", false);
                        switch(level){
                            case 0:
                                Log.v(tag,partLog);
                                break;
                            case 1:
                                Log.d(tag,partLog);
                                break;
                            case 2:
                                Log.i(tag,partLog);
                                break;
                            case 3:
                                Log.w(tag,partLog);
                                break;
                            case 4:
                                Log.e(tag,partLog);
                                break;
                        }
                    }
                }
                // Prints what is left after the pieces, or the whole message if it was 3000
                // characters or fewer.
                switch(level){
                    case 0:
                        Log.v(tag,msg);
                        break;
                    case 1:
                        Log.d(tag,msg);
                        break;
                    case 2:
                        Log.i(tag,msg);
                        break;
                    case 3:
                        Log.w(tag,msg);
                        break;
                    case 4:
                        Log.e(tag,msg);
                        break;
                }
            }else{
                // Without the enabled flag the message is printed whole, whatever its length.
                switch(level){
                    case 0:
                        Log.v(tag,msg);
                        break;
                    case 1:
                        Log.d(tag,msg);
                        break;
                    case 2:
                        Log.i(tag,msg);
                        break;
                    case 3:
                        Log.w(tag,msg);
                        break;
                    case 4:
                        Log.e(tag,msg);
                        break;
                }
            }
        }
    }
}
