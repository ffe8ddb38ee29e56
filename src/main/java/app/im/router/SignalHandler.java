package app.im.router;

import im.message.NotifyMessage;
import im.message.PublishMessage;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Both methods are suspend-style from Java. onStatusChanged also receives the publish message,
 * content and QoS.
 */
public interface SignalHandler {
  @Nullable
  Object handleSignal(@NotNull NotifyMessage message, @NotNull Continuation<? super Unit> completion);

  @Nullable
  Object onStatusChanged(@NotNull PublishMessage message, @NotNull String content, int qos, @NotNull Continuation<? super Unit> completion);
}
