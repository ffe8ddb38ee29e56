/*
 * Base for the DAO classes, holding the SQLiteOpenHelper each opens its database from.
 */
package push.storage.dao;

import android.database.sqlite.SQLiteOpenHelper;

public abstract class DaoBase {
  public SQLiteOpenHelper dbHelper;

  public DaoBase(SQLiteOpenHelper dbHelper) {
    this.dbHelper = dbHelper;
  }
}
