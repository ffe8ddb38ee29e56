/*
 * Opens and closes an SQLite database whose filedownloader table holds download records: a URL,
 * the total file size and the bytes written. Both methods lock the static DB_LOCK. Callers also
 * hold that lock around a whole open, query and close sequence, and because Java monitors are
 * reentrant, the nested locking does not block.
 */
package app.cache.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DownloadDbHelper
{
    public static final Object DB_LOCK = new Object();

    public Context context = null;

    public SQLiteDatabase database;

    public DownloadDbHelper(Context context)
    {
        this.context = context;
    }

    public final boolean openDatabase()
    {
        synchronized(DB_LOCK)
        {
            // Without a context nothing can be opened, so the method reports failure and leaves
            // database as it was.
            if(context == null)
            {
                return false;
            }

            try
            {
                database = context.openOrCreateDatabase("filedownloader.db", Context.MODE_MULTI_PROCESS, null);

                // This runs on every open, and IF NOT EXISTS makes it do nothing once the table is
                // there.
                database.execSQL("CREATE TABLE IF NOT EXISTS filedownloader"
                        + "( id INTEGER PRIMARY KEY,"
                        + " url VARCHAR,"
                        + " filesize INTEGER,"
                        + " write INTEGER)");

                return true;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        return false;
    }

    public final void closeDatabase()
    {
        synchronized(DB_LOCK)
        {
            if(database != null && database.isOpen())
            {
                try
                {
                    database.close();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
