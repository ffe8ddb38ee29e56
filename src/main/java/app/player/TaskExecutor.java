/*
 * Runs a Runnable, or refuses it with RejectedExecutionException.
 */
package app.player;

import java.util.concurrent.RejectedExecutionException;

public interface TaskExecutor {
  void execute(Runnable runnable) throws RejectedExecutionException;
}
