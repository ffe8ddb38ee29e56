package app.im.router;

import im.message.NotifyMessage;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suspend-style event callback that may return a suspension marker.
 */
public interface EventHandler {
  @Nullable
  Object handleEvent(@NotNull NotifyMessage message, @NotNull Continuation<? super Unit> completion);
}
