/*
 * Static, process-wide list of search history words; NULL_INSTANCE is always null.
 */
package app.search.helper;

import java.util.ArrayList;
import java.util.List;

public final class SearchHistoryHolder {

  public static final SearchHistoryHolder NULL_INSTANCE = null;

  public static final List<String> historyWords = new ArrayList<>();

}
