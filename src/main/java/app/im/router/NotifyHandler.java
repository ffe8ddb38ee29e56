package app.im.router;

import im.message.NotifyMessage;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suspend-style handler whose result may be a suspension marker.
 */
public interface NotifyHandler {

  @Nullable
  Object handleNotify(@NotNull NotifyMessage message, @NotNull Continuation<? super Unit> completion);
}
