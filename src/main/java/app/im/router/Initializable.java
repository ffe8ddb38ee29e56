package app.im.router;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suspend-style setup hook whose result may be a suspension marker.
 */
public interface Initializable {
  @Nullable
  Object initialize(@NotNull Continuation<? super Unit> completion);
}
