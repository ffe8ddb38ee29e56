/*
 * Writes IMUserBean records into the Room table tUser as a coroutine-friendly DAO. The constructor
 * builds two insertion adapters with the same column list and the same bindings, differing only in
 * conflict policy, and keeps the replace variant in userInsertionAdapter. insertUser wraps that
 * adapter in an explicit transaction and runs it through CoroutinesRoom.execute, so callers
 * suspend rather than block. Both adapters map nested objects (pendants, reply info) to JSON text
 * with the shared Gson instance and booleans to 1 or 0.
 */
package app.im.conversation.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.im.imui.ui.db.IMUserBean;
import com.renvozo.modularimframework.bean.PendantBean;
import com.renvozo.modularimframework.bean.ReplyInfoBean;
import com.renvozo.mtxx.core.gson.GsonHolder;

import app.im.db.converter.ReservedConverterF;
import app.im.db.converter.ReservedConverterG;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class IMUserDaoImpl implements UserDao {
    /**
     * Shared by both adapters and by insertUser, which opens and closes the transaction on it.
     */
    public final RoomDatabase database;

    /**
     * The INSERT OR REPLACE adapter; it is the only adapter insertUser uses.
     */
    public final EntityInsertionAdapter<IMUserBean> userInsertionAdapter;

    public final ReservedConverterF pendantsConverter = new ReservedConverterF();

    public final ReservedConverterG replyInfoConverter = new ReservedConverterG();

    /**
     * Builds the adapters eagerly; they compile their statement from createQuery and reuse it
     * across inserts.
     */
    public IMUserDaoImpl(final RoomDatabase database) {
        this.database = database;
        // Insert-or-ignore adapter: built, but never kept.
        new EntityInsertionAdapter<IMUserBean>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `tUser` (`_id`,`uid`,`zc_uid`,`type`,`screen_name`,`mt_num`,`avatar_url`,`desc`,`friendship_status`,`country_id`,`province_id`,`city_id`,`identity_type`,`identity_desc`,`create_time`,`gender`,`pendants`,`in_blacklist`,`expertUser`,`mtChat`,`replyInfo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, IMUserBean value) {
                // Placeholders are 1-based and follow the column list exactly, so adding or
                // reordering a column means changing the query and every later index together.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getUid());
                stmt.bindLong(3, value.getZc_uid());
                stmt.bindLong(4, value.getType());
                if (value.getScreen_name() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getScreen_name());
                }
                stmt.bindLong(6, value.getMt_num());
                if (value.getAvatar_url() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAvatar_url());
                }
                if (value.getDesc() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDesc());
                }
                stmt.bindLong(9, value.getFriendship_status());
                stmt.bindLong(10, value.getCountry_id());
                stmt.bindLong(11, value.getProvince_id());
                stmt.bindLong(12, value.getCity_id());
                stmt.bindLong(13, value.getIdentity_type());
                if (value.getIdentity_desc() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getIdentity_desc());
                }
                stmt.bindLong(15, value.getCreate_time());
                if (value.getGender() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getGender());
                }
                final List<PendantBean> pendants = value.getPendants();
                // A null pendant list is stored as an empty string, not SQL NULL, so the NULL
                // branch below runs only if the serializer itself returns null.
                final String tmp = pendants == null ? "" : GsonHolder.get().toJson(pendants);
                if (tmp == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, tmp);
                }
                stmt.bindLong(18, value.getIn_blacklist());
                if (value.getExpertUser()== null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getExpertUser());
                }
                // The boolean is stored as 1 for true and 0 for false.
                stmt.bindLong(20, value.getMtChat()?1L:0);
                final ReplyInfoBean replyInfo = value.getReplyInfo();
                // Reply info starts as an empty string, so column 21 is never bound to NULL; a
                // missing value reads back as "".
                String replyInfoJson = "";
                if (replyInfo != null) {
                    replyInfoJson = GsonHolder.get().toJson(replyInfo);
                }
                stmt.bindString(21, replyInfoJson);
            }
        };
        this.userInsertionAdapter = new EntityInsertionAdapter<IMUserBean>(database) {
            @Override
            public String createQuery() {
                // With REPLACE, a row that clashes on a key or unique column is removed and the
                // new row inserted, so insertUser acts as an upsert.
                return "INSERT OR REPLACE INTO `tUser` (`_id`,`uid`,`zc_uid`,`type`,`screen_name`,`mt_num`,`avatar_url`,`desc`,`friendship_status`,`country_id`,`province_id`,`city_id`,`identity_type`,`identity_desc`,`create_time`,`gender`,`pendants`,`in_blacklist`,`expertUser`,`mtChat`,`replyInfo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, IMUserBean value) {
                // Binding mirrors the insert-or-ignore adapter index for index; keep the two in
                // step when the table changes.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getUid());
                stmt.bindLong(3, value.getZc_uid());
                stmt.bindLong(4, value.getType());
                if (value.getScreen_name() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getScreen_name());
                }
                stmt.bindLong(6, value.getMt_num());
                if (value.getAvatar_url() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAvatar_url());
                }
                if (value.getDesc() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDesc());
                }
                stmt.bindLong(9, value.getFriendship_status());
                stmt.bindLong(10, value.getCountry_id());
                stmt.bindLong(11, value.getProvince_id());
                stmt.bindLong(12, value.getCity_id());
                stmt.bindLong(13, value.getIdentity_type());
                if (value.getIdentity_desc() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getIdentity_desc());
                }
                stmt.bindLong(15, value.getCreate_time());
                if (value.getGender() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getGender());
                }
                final List<PendantBean> pendants = value.getPendants();
                // A null list becomes "", the same rule as the insert-or-ignore adapter.
                final String tmp = pendants == null ? "" : GsonHolder.get().toJson(pendants);
                if (tmp == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, tmp);
                }
                stmt.bindLong(18, value.getIn_blacklist());
                if (value.getExpertUser()== null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getExpertUser());
                }
                stmt.bindLong(20, value.getMtChat()?1L:0);
                final ReplyInfoBean replyInfo = value.getReplyInfo();
                String replyInfoJson = "";
                if (replyInfo != null) {
                    replyInfoJson = GsonHolder.get().toJson(replyInfo);
                }
                // Always binds a string, "" when no reply info is present.
                stmt.bindString(21, replyInfoJson);
            }
        };
    }

    @Override
    public Object insertUser(final IMUserBean user, Continuation<? super Unit> $completion) {
        // With inTransaction set to true, Room runs the callable on its transaction executor; the
        // return value is either Unit or the coroutine suspension marker, per the Kotlin suspend
        // calling convention.
        return CoroutinesRoom.execute(database, true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() throws Exception {
                        // If insert throws, setTransactionSuccessful is skipped and endTransaction
                        // in the finally block rolls the write back.
                        database.beginTransaction();
                        try {
                            userInsertionAdapter.insert(user);
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                }, $completion);
    }

}
