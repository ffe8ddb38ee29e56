/*
 * Single routing point that sends each kind of notification to its worker. Notify messages go to
 * EventMessageWorker, events to NormalMessageWorker, signals to DefaultSignalHandler and system
 * messages to RelationMessageWorker. Initialization and status changes do nothing and complete at
 * once. Only notify messages are logged here before forwarding.
 */
package app.im.router;

import app.base.util.ViewUtils;
import app.pug.config.Logger2;
import app.im.helper.ImCoroutineScope;
import im.message.NotifyMessage;
import im.message.PublishMessage;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MessageEventRouter implements CompositeMessageHandler, EventHandler, NotifyHandler, SystemMessageHandler, SignalHandler {
  @NotNull
  public static final MessageEventRouter INSTANCE = new MessageEventRouter();

  @Override
  @Nullable
  public Object initialize(@NotNull Continuation<? super Unit> completion) {
    // No setup is needed, so initialization completes immediately with Unit.
    return Unit.INSTANCE;
  }

  @Override
  @Nullable
  public Object handleNotify(@NotNull NotifyMessage notifyMessage, @NotNull Continuation<? super Unit> completion) {
    Logger2.info("IMModular", "dealSingleEventNotifyMessage: " + notifyMessage);
    // The worker's result is returned as is, so a suspension or value from it reaches the caller.
    return EventMessageWorker.INSTANCE.handleNotify(notifyMessage, completion);
  }

  @Override
  @Nullable
  public Object handleEvent(@NotNull NotifyMessage event, @NotNull Continuation<? super Unit> completion) {
    return NormalMessageWorker.INSTANCE.handleEvent(event, completion);
  }

  @Override
  @Nullable
  public Object handleSignal(@NotNull NotifyMessage notifyMessage, @NotNull Continuation<? super Unit> completion) {
    return DefaultSignalHandler.INSTANCE.handleSignal(notifyMessage, completion);
  }

  @Override
  @Nullable
  public Object handleSystem(@NotNull NotifyMessage message, @NotNull Continuation<? super Unit> completion) {
    // The worker's return value is not passed on; this method always reports Unit.
    RelationMessageWorker.INSTANCE.handleSystem(message, completion);
    return Unit.INSTANCE;
  }

  @Override
  @Nullable
  public Object onStatusChanged(@NotNull PublishMessage message, @NotNull String content, int qos, @NotNull Continuation<? super Unit> completion) {
    return Unit.INSTANCE;
  }
}
