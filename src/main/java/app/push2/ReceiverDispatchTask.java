package app.push2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ReceiverDispatchTask implements Runnable {
    public final Intent intent;
    public final BroadcastReceiver receiver;
    public final Context context;

    @Override
    public final void run() {
        PushLogger logger = PushUtils.getLogger();
        logger.d("send2PushReceiver post" + this.intent);
        this.receiver.onReceive(this.context, this.intent);
    }

    public ReceiverDispatchTask(Intent intent, BroadcastReceiver receiver, Context context) {
        super();
        this.intent = intent;
        this.receiver = receiver;
        this.context = context;
    }
}
