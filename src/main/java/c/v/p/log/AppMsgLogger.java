/*
 * Turns tracer callbacks about app messages into MsgRecords posted to PushApmManager. onEvent
 * records a click with count 1 and onCount a receipt with the given count, and both codes make
 * handleMessage request an upload at once. The other callbacks ignore their input.
 */
package c.v.p.log;

import android.os.Message;

import c.v.p.apm.PushApmManager;
import push.logging.PushTracer;
import app.push.report.record.MsgRecord;

public class AppMsgLogger extends PushTracer {

    public static final AppMsgLogger INSTANCE = new AppMsgLogger();

    @Override
    public void onStart() {

    }

    @Override
    public void onDuration(long millis) {

    }

    @Override
    public void onEvent(String key, String what) {
        // Built on the calling thread; storing and uploading happen later on the manager's worker
        // thread.
        MsgRecord entity = new MsgRecord("clickAppMsg", key, what, 1);
        Message message = Message.obtain();
        message.what = PushApmManager.MSG_TYPE_CLICK_APP_MSG;
        message.obj = entity;
        // The message is dropped without notice when PushApmManager is disabled.
        PushApmManager.sendMessage(message);
    }

    @Override
    public void onError(String key, Throwable throwable) {

    }

    @Override
    public void onCount(String key, String what, int count) {
        MsgRecord entity = new MsgRecord("receiveAppMsg", key, what, count);
        Message message = Message.obtain();
        message.what = PushApmManager.MSG_TYPE_RECEIVE_APP_MSG;
        message.obj = entity;
        PushApmManager.sendMessage(message);
    }

    @Override
    public void onRecord(String key, String what, String record) {

    }

    @Override
    public void onDetail(String key, String what, String pid, String type, String attr, String record) {

    }
}
