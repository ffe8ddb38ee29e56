/*
 * Forwards two logging callbacks to PushApmManager. logMessage stores a MsgRecord under
 * MSG_TYPE_LOG_MSG, and logException stores an ExceptionReport tagged mqttReceiveMsgError; each
 * one pushes the delayed upload 30 seconds out. The other overrides discard their input.
 */
package c.v.p.log;

import android.os.Message;
import android.text.TextUtils;

import c.v.p.apm.PushApmManager;

import app.push.report.ExceptionReport;
import app.push.report.record.MsgRecord;

public class PushLogger extends push.logging.PushLogger {
    public static final PushLogger INSTANCE = new PushLogger();

    @Override
    public void logLevelThrowable(String level, int order, Throwable tr) {
    }

    @Override
    public void logLevel(String level, int order) {
    }

    @Override
    public void logErrorThrowable(String level, int keyOrder, Throwable tr) {
    }

    @Override
    public void logWarn(String key, int count) {

    }

    @Override
    public void logInfo(String key, int count) {

    }

    @Override
    public void logMessage(String key, String what) {
        MsgRecord entity = new MsgRecord(key, what);
        Message message = Message.obtain();
        message.what = PushApmManager.MSG_TYPE_LOG_MSG;
        message.obj = entity;
        // Nothing is stored when the manager is disabled or failed to start.
        PushApmManager.sendMessage(message);
    }

    @Override
    public void logException(String key, Throwable throwable) {
        ExceptionReport entity = new ExceptionReport("mqttReceiveMsgError", throwable);
        // A non-empty key is appended after " -- ", so the key topicA makes the detail end in " --
        // topicA"; a null or empty key leaves the detail as built.
        if (!TextUtils.isEmpty(key)) {
            entity.exceptionDetail = entity.exceptionDetail + " -- " + key;
        }
        Message message = Message.obtain();
        message.what = PushApmManager.MSG_TYPE_EXCEPTION;
        message.obj = entity;
        PushApmManager.sendMessage(message);
    }

    @Override
    public void logFailure(String key, Throwable throwable) {
    }
}
