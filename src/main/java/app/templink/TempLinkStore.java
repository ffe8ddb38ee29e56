/*
 * Static, mutable holder for the temp-link Room database; the field is null until something
 * assigns it.
 */
package app.templink;

import com.milera.community.db.tempLink.database.TempLinkDataBase;

public final class TempLinkStore {
    public static TempLinkDataBase database;
}
