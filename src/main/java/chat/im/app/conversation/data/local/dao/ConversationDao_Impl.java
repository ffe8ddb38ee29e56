package chat.im.app.conversation.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.im.conversation.dao.ConversationDao;
import app.im.db.converter.GroupRelationshipConverter;
import app.im.db.converter.PayloadConverter;
import app.im.db.converter.UserListConverter;

import com.im.imui.ui.db.IMConversationBean;
import com.im.imui.ui.db.IMConversationDBView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room's implementation of {@link ConversationDao} over tConversation and IMConversationDBView:
 * the SQL of each query as the interface declares it, every value bound as a parameter.
 */
public final class ConversationDao_Impl implements ConversationDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<IMConversationBean> replaceAdapter;

    private final EntityInsertionAdapter<IMConversationBean> ignoreAdapter;

    private final EntityDeletionOrUpdateAdapter<IMConversationBean> updateAdapter;

    private final UserListConverter userListConverter = new UserListConverter();

    private final GroupRelationshipConverter groupConverter = new GroupRelationshipConverter();

    private final PayloadConverter payloadConverter = new PayloadConverter();

    private static final String COLUMNS = "`_id`,`owner`,`conversationId`,`conversationType`,`unreadCount`,`isUnfollowedConversation`,`user`,`group`,`maxLocalMsgId`,`noDisturbance`,`groupReviewCount`";

    public ConversationDao_Impl(RoomDatabase __db) {
        this.database = __db;
        this.replaceAdapter = new EntityInsertionAdapter<IMConversationBean>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tConversation` (" + COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, IMConversationBean value) {
                bindConversation(stmt, value);
            }
        };
        this.ignoreAdapter = new EntityInsertionAdapter<IMConversationBean>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `tConversation` (" + COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, IMConversationBean value) {
                bindConversation(stmt, value);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<IMConversationBean>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `tConversation` SET `_id` = ?,`owner` = ?,`conversationId` = ?,`conversationType` = ?,`unreadCount` = ?,`isUnfollowedConversation` = ?,`user` = ?,`group` = ?,`maxLocalMsgId` = ?,`noDisturbance` = ?,`groupReviewCount` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, IMConversationBean value) {
                bindConversation(stmt, value);
                stmt.bindLong(12, value.getLocalId());
            }
        };
    }

    /** Binds the eleven columns in the order of {@link #COLUMNS}. */
    private void bindConversation(SupportSQLiteStatement stmt, IMConversationBean value) {
        stmt.bindLong(1, value.getLocalId());
        bindText(stmt, 2, value.getOwner());
        bindText(stmt, 3, value.getConversationId());
        stmt.bindLong(4, value.getConversationType());
        stmt.bindLong(5, value.getUnreadCount());
        stmt.bindLong(6, value.isUnfollowedConversation() ? 1 : 0);
        bindText(stmt, 7, userListConverter.toJson(value.getUser()));
        bindText(stmt, 8, groupConverter.toJson(value.getGroup()));
        bindText(stmt, 9, value.getMaxLocalMsgId());
        stmt.bindLong(10, value.getNoDisturbance() ? 1 : 0);
        bindText(stmt, 11, value.getGroupReviewCount());
    }

    private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    /** Binds Strings as text, numbers as integers and null as NULL, from index 1. */
    private static void bindArgs(SupportSQLiteProgram stmt, Object... args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                stmt.bindNull(i + 1);
            } else if (arg instanceof Number) {
                stmt.bindLong(i + 1, ((Number) arg).longValue());
            } else {
                stmt.bindString(i + 1, arg.toString());
            }
        }
    }

    private static RoomSQLiteQuery query(String sql, Object... args) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
        bindArgs(statement, args);
        return statement;
    }

    /** One write statement in a transaction, off the caller's thread. */
    private Object write(final String sql, Continuation<? super Unit> continuation, final Object... args) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement stmt = database.compileStatement(sql);
                bindArgs(stmt, args);
                database.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    private PagingSource<Integer, IMConversationDBView> paging(String sql, Object... args) {
        return new LimitOffsetPagingSource<IMConversationDBView>(query(sql, args), database, "IMConversationDBView") {
            @Override
            public List<IMConversationDBView> convertRows(Cursor cursor) {
                return readViews(cursor);
            }
        };
    }

    private List<IMConversationDBView> readViews(Cursor cursor) {
        int owner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
        int conversationId = CursorUtil.getColumnIndexOrThrow(cursor, "conversationId");
        int conversationType = CursorUtil.getColumnIndexOrThrow(cursor, "conversationType");
        int unreadCount = CursorUtil.getColumnIndexOrThrow(cursor, "unreadCount");
        int unfollowed = CursorUtil.getColumnIndexOrThrow(cursor, "isUnfollowedConversation");
        int user = CursorUtil.getColumnIndexOrThrow(cursor, "user");
        int group = CursorUtil.getColumnIndexOrThrow(cursor, "group");
        int noDisturbance = CursorUtil.getColumnIndexOrThrow(cursor, "noDisturbance");
        int messageId = CursorUtil.getColumnIndexOrThrow(cursor, "messageId");
        int messageType = CursorUtil.getColumnIndexOrThrow(cursor, "messageType");
        int payload = CursorUtil.getColumnIndexOrThrow(cursor, "payload");
        int sendTime = CursorUtil.getColumnIndexOrThrow(cursor, "sendTime");
        int senderId = CursorUtil.getColumnIndexOrThrow(cursor, "senderId");
        int sendState = CursorUtil.getColumnIndexOrThrow(cursor, "sendState");
        int screenName = CursorUtil.getColumnIndexOrThrow(cursor, "screen_name");
        List<IMConversationDBView> result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // A message whose conversation row is missing comes back with null conversation
            // columns; the view's non-null fields then read as empty/0.
            result.add(new IMConversationDBView(
                    text(cursor, owner, ""),
                    text(cursor, conversationId, ""),
                    cursor.getInt(conversationType),
                    cursor.getInt(unreadCount),
                    cursor.getInt(unfollowed) != 0,
                    userListConverter.fromJson(text(cursor, user, null)),
                    groupConverter.fromJson(text(cursor, group, null)),
                    cursor.getInt(noDisturbance) != 0,
                    text(cursor, messageId, null),
                    cursor.isNull(messageType) ? null : cursor.getInt(messageType),
                    payloadConverter.fromJson(text(cursor, payload, null)),
                    cursor.isNull(sendTime) ? null : cursor.getLong(sendTime),
                    text(cursor, senderId, null),
                    cursor.isNull(sendState) ? null : cursor.getInt(sendState),
                    text(cursor, screenName, null)));
        }
        return result;
    }

    private static String text(Cursor cursor, int index, String fallback) {
        return cursor.isNull(index) ? fallback : cursor.getString(index);
    }

    private IMConversationBean readConversation(Cursor cursor) {
        IMConversationBean bean = new IMConversationBean();
        bean.setLocalId(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "_id")));
        bean.setOwner(text(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "owner"), null));
        bean.setConversationId(text(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "conversationId"), null));
        bean.setConversationType(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "conversationType")));
        bean.setUnreadCount(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "unreadCount")));
        bean.setUnfollowedConversation(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isUnfollowedConversation")) != 0);
        bean.setUser(userListConverter.fromJson(text(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "user"), null)));
        bean.setGroup(groupConverter.fromJson(text(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "group"), null)));
        bean.setMaxLocalMsgId(text(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "maxLocalMsgId"), null));
        bean.setNoDisturbance(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "noDisturbance")) != 0);
        bean.setGroupReviewCount(text(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "groupReviewCount"), null));
        return bean;
    }

    /** A one-row read off the caller's thread; null when no row matches. */
    private <T> Object readOne(final RoomSQLiteQuery statement, final RowReader<T> reader, Continuation<? super T> continuation) {
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable<T>() {
            @Override
            public T call() {
                Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    return cursor.moveToFirst() ? reader.read(cursor) : null;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    private <T> LiveData<T> observeOne(final String table, final RoomSQLiteQuery statement, final RowReader<T> reader) {
        return database.getInvalidationTracker().createLiveData(new String[]{table}, false, new Callable<T>() {
            @Override
            public T call() {
                Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    return cursor.moveToFirst() ? reader.read(cursor) : null;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    private interface RowReader<T> {
        T read(Cursor cursor);
    }

    private static Integer firstInt(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getInt(0);
    }

    @Override
    public PagingSource<Integer, IMConversationDBView> queryConversationPaging(String owner) {
        return paging("select * from (select * from IMConversationDBView where owner = ? and isUnfollowedConversation = '1' limit 1) union select * from IMConversationDBView where `owner` = ? and `isUnfollowedConversation` = '0' order by sendTime desc", owner, owner);
    }

    @Override
    public PagingSource<Integer, IMConversationDBView> queryUnfollowedConversations(String owner) {
        return paging("select * from IMConversationDBView where `owner` = ? and `isUnfollowedConversation` = '1'", owner);
    }

    @Override
    public PagingSource<Integer, IMConversationDBView> queryConversations(String owner) {
        return paging("select * from IMConversationDBView where `owner` = ? order by sendTime desc", owner);
    }

    @Override
    public Object insertConversation(final IMConversationBean conversation, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    replaceAdapter.insert(conversation);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertConversations(final List<IMConversationBean> conversations, Continuation<? super List<Long>> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<List<Long>>() {
            @Override
            public List<Long> call() {
                database.beginTransaction();
                try {
                    List<Long> ids = ignoreAdapter.insertAndReturnIdsList(conversations);
                    database.setTransactionSuccessful();
                    return ids;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public LiveData<Integer> observeTotalUnreadCount(String owner) {
        return observeOne("IMConversationDBView",
                query("select sum(unreadCount) from IMConversationDBView where `owner` = ?", owner),
                ConversationDao_Impl::firstInt);
    }

    @Override
    public LiveData<Integer> observeUnmutedUnreadCount(String owner) {
        return observeOne("IMConversationDBView",
                query("select sum(unreadCount) from IMConversationDBView where `owner` = ? and `isUnfollowedConversation` = '0' and `noDisturbance` = '0'", owner),
                ConversationDao_Impl::firstInt);
    }

    @Override
    public Object updateConversation(final IMConversationBean conversation, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    updateAdapter.handle(conversation);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getConversation(String owner, String conversationId, Continuation<? super IMConversationBean> continuation) {
        return readOne(query("select * from tConversation where `owner` = ? and `conversationId` = ?", owner, conversationId),
                this::readConversation, continuation);
    }

    @Override
    public Object updateUnreadCount(String conversationId, String owner, int unreadCount, Continuation<? super Unit> continuation) {
        return write("update tConversation set `unreadCount` = ? where `conversationId` = ? and `owner` = ?", continuation, unreadCount, conversationId, owner);
    }

    @Override
    public Object queryUnreadCount(String owner, String conversationId, Continuation<? super Integer> continuation) {
        return readOne(query("select unreadCount from tConversation where `owner` = ? and `conversationId` = ?", owner, conversationId),
                ConversationDao_Impl::firstInt, continuation);
    }

    @Override
    public void updateMaxLocalMsgId(String conversationId, String owner, String maxLocalId) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = database.compileStatement("update tConversation set `maxLocalMsgId` = ? where `conversationId` = ? and `owner` = ?");
        bindArgs(stmt, maxLocalId, conversationId, owner);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Object updateUserList(String conversationId, String owner, String userListJson, Continuation<? super Unit> continuation) {
        return write("update tConversation set `user` = ? where `conversationId` = ? and `owner` = ?", continuation, userListJson, conversationId, owner);
    }

    @Override
    public Object updateConversationGroupReview(String conversationId, String owner, String groupReviewCount, Continuation<? super Unit> continuation) {
        return write("update tConversation set `groupReviewCount` = ? where `conversationId` = ? and `owner` = ?", continuation, groupReviewCount, conversationId, owner);
    }

    @Override
    public LiveData<String> observeGroupReviewCount(String owner, String conversationId) {
        return observeOne("tConversation",
                query("select groupReviewCount from tConversation where `owner` = ? and `conversationId` = ?", owner, conversationId),
                cursor -> cursor.isNull(0) ? null : cursor.getString(0));
    }

    @Override
    public Object resetUnreadCount(String owner, Continuation<? super Unit> continuation) {
        return write("update tConversation set `unreadCount` = 0 where `owner` = ?", continuation, owner);
    }

    @Override
    public Object clearUnreadCount(String conversationId, String owner, Continuation<? super Unit> continuation) {
        return write("update tConversation set `unreadCount` = '0' where `conversationId` = ? and `owner` = ?", continuation, conversationId, owner);
    }

    @Override
    public Object markAsFollowed(String conversationId, String owner, Continuation<? super Unit> continuation) {
        return write("update tConversation set `isUnfollowedConversation` = '0' where `conversationId` = ? and `owner` = ?", continuation, conversationId, owner);
    }

    @Override
    public Object deleteConversation(String owner, String conversationId, Continuation<? super Unit> continuation) {
        return write("delete from tConversation where `owner` = ? and `conversationId` = ?", continuation, owner, conversationId);
    }

    @Override
    public Object deleteConversationMessages(String owner, String messageId, Continuation<? super Unit> continuation) {
        return write("delete from tConversation where `owner` = ? and `conversationId` in (select conversationId from IMConversationDBView where `owner` = ? and `messageId` <= ?)", continuation, owner, owner, messageId);
    }

    @Override
    public Object deleteAllConversations(String owner, Continuation<? super Unit> continuation) {
        return write("delete from tConversation where `owner` = ?", continuation, owner);
    }

    @Override
    public Object deleteAllMessages(String owner, Continuation<? super Unit> continuation) {
        return write("delete from tMessage where `owner` = ?", continuation, owner);
    }

    @Override
    public Object deleteHeaderConversation(Continuation<? super Unit> continuation) {
        return write("delete from tConversation where `conversationId` = 'header'", continuation);
    }

    @Override
    public Object updateGroup(String conversationId, String owner, String group, Continuation<? super Unit> continuation) {
        return write("update tConversation set `group` = ? where `conversationId` = ? and `owner` = ?", continuation, group, conversationId, owner);
    }

    @Override
    public Object deleteMessagesBeforeId(String owner, String messageId, Continuation<? super Unit> continuation) {
        return write("delete from tMessage where `owner` = ? and `conversationId` in (select conversationId from IMConversationDBView where `owner` = ? and `messageId` <= ?)", continuation, owner, owner, messageId);
    }
}
