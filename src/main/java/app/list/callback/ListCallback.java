package app.list.callback;

import androidx.annotation.MainThread;

import java.util.List;

/**
 * Both callbacks must be invoked on the main thread.
 */
public interface ListCallback {

  @MainThread
  void onItemsInserted(Object obj, int count, List<? extends Object> list);

  @MainThread
  void onItemsRemoved(Object obj, int count);
}
