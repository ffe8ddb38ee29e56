/*
 * Static, process-wide search state: a mutable pending-word list and an enabled flag, false until
 * set.
 */
package app.search.helper;

import java.util.ArrayList;
import java.util.List;

public final class SearchConfigHolder {

  public static final SearchConfigHolder NULL_INSTANCE = null;

  public static final List<String> pendingWords = new ArrayList<>();

  public static boolean enabled = false;
}
