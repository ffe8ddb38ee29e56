/*
 * Room access for saving user records. insertUser is a suspend call whose REPLACE strategy
 * overwrites any existing row with the same primary key.
 */
package app.im.conversation.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Transaction;
import androidx.room.TypeConverters;

import app.im.db.converter.ReservedConverterG;

import com.im.imui.ui.db.IMUserBean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@Dao
@TypeConverters({ReservedConverterG.class})
public interface UserDao {
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insertUser(IMUserBean user, Continuation<? super Unit> continuation);
}
