/*
 * Room DAO over z_cool_temp_link_table. Each method takes a Continuation, which makes it a Kotlin
 * suspend call: insert-or-replace returning the row id, delete every row, and look up one row by
 * s_link.
 */
package app.templink.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import app.templink.db.TempLinkTable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@Dao
public interface TempLinkDao {

    /**
     * Conflict strategy 1 is Room's REPLACE, so a row clashing on a unique key is replaced.
     */
    @Insert(onConflict = 1)
    Object insert(final TempLinkTable tempLinkTable, final Continuation<? super Long> continuation);

    @Query("delete from z_cool_temp_link_table")
    Object deleteAll(final Continuation<? super Unit> continuation);

    /**
     * A null staticLink never matches, because SQL "= NULL" is never true.
     */
    @Query("select * from z_cool_temp_link_table where s_link = :staticLink")
    Object findByStaticLink(final String staticLink, final Continuation<? super TempLinkTable> continuation);
}
