/*
 * Handles signal notifications. It logs the message, builds a SignalMsg from the body payload and
 * the message IDs, logs the payload, checks it for a signal_type key, and then completes with
 * Unit. Status changes are ignored. MessageEventRouter forwards signals to the shared INSTANCE.
 */
package app.im.router;

import android.text.TextUtils;

import app.pug.config.Logger2;
import im.message.NotifyMessage;
import im.message.PublishMessage;
import im.message.body.MsgBody;

import com.renvozo.modularimframework.IMHelper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultSignalHandler implements SignalHandler {
  @NotNull
  public static final DefaultSignalHandler INSTANCE = new DefaultSignalHandler();

  @Override
  @Nullable
  public Object onStatusChanged(@NotNull PublishMessage message, @NotNull String content, int qos, @NotNull Continuation<? super Unit> completion) {
    // Ignores all its inputs and completes at once.
    return Unit.INSTANCE;
  }

  @Override
  @Nullable
  public Object handleSignal(@NotNull NotifyMessage notifySignalMessage, @NotNull Continuation<? super Unit> completion) {
    IMHelper helper = IMHelper.INSTANCE;

    // 输出日志
    helper.getStatistics().outputLog("dealSignalNotifyMessage: " +
        notifySignalMessage);
    // 1.消息实体
    SignalMsg msg = null;

    Intrinsics.checkNotNullParameter(notifySignalMessage, "notifyMessage");
    MsgBody msgBody = notifySignalMessage.msgBody;
    // A missing body or payload leaves msg null, and the method returns without logging the
    // payload.
    if (msgBody != null) {
      String payload = msgBody.payload;
      if (payload != null) {
        String maxId = notifySignalMessage.maxMessageId;
        // An empty or null maxMessageId gives 0; text that is not a number makes Long.parseLong
        // throw out of this method.
        long parsedMaxId = !TextUtils.isEmpty(maxId) ? Long.parseLong(maxId) : 0L;
        // Passing mask 64 sets the 0x40 bit, so SignalMsg stores code -1, not the 0 given here.
        msg = new SignalMsg(notifySignalMessage.messageId, parsedMaxId,
                notifySignalMessage.preMessageId, notifySignalMessage.senderId,
                payload, notifySignalMessage.packageId, 0, 64);
      }
    }

    if (msg == null) {
      return Unit.INSTANCE;
    } else {
      // 2.获取json数据内容
      String content = msg.payload;
      // 3.记录接受信息
      Logger2.info("IMModular", "接收到私聊：msg: " + content);
      // 4.错误捕捉
      try {
        // Any exception in this check is printed and swallowed, so the method still completes with
        // Unit.
        StringsKt.contains((CharSequence)content, (CharSequence)"signal_type", false);
      } catch (Exception e) {
        e.printStackTrace();
      }

      return Unit.INSTANCE;
    }
  }
}
