/*
 * A DaoBase subclass that only stores the helper and adds no queries.
 */
package push.storage.dao;

import android.database.sqlite.SQLiteOpenHelper;

public class ReservedDao extends DaoBase {
  public ReservedDao(SQLiteOpenHelper helper) {
    super(helper);
  }
}
