/*
 * Callback for a single list item being inserted or removed at a position, with both calls marked
 * for the main thread.
 */
package app.list.callback;

import androidx.annotation.MainThread;

import java.util.List;

public interface ListCallback {

  @MainThread
  void onItemsInserted(Object item, int position, List<? extends Object> payloads);

  @MainThread
  void onItemsRemoved(Object item, int position);
}
