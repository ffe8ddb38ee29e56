/*
 * Stores and reads chat messages in the tMessage table through Room, binding IMMessageBean fields
 * to SQL parameters on the way in and rebuilding beans from cursor columns on the way out. Writes
 * run as suspend calls inside a transaction on Room's coroutine executor. They use either one of
 * two insertion adapters or one of eight reusable shared statements, each acquired, bound,
 * executed and released within a single call. Reads come in four shapes: blocking lookups, one
 * suspend lookup, LiveData that re-queries when tMessage changes, and paging sources that load
 * LIMIT/OFFSET pages. Payloads are written as JSON with the shared Gson instance and read back
 * through payloadConverter, so both directions must agree on the format.
 */
package app.im.conversation.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.common.util.ReflectUtils;
import app.im.db.converter.PayloadConverter;
import app.im.db.converter.PendantListTypeToken;
import app.im.db.converter.ReservedConverterF;
import app.im.db.converter.ReservedConverterG;

import com.im.imui.ui.db.IMMessageBean;
import com.im.imui.ui.db.IMMessageDBView;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.ReplyInfoBean;
import com.renvozo.mtxx.core.gson.GsonHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The unchecked suppression covers the raw List that the pendants column is read into in
 * queryMessageDBViewPaging, where the element type is only known from a runtime Type token.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDaoImpl implements MessageDao {
  // Every query, transaction and statement in this class runs against this database. The adapters
  // and shared statements are bound to it in the constructor, so they all share its transactions
  // and its invalidation tracker, which is what lets LiveData and paging sources see the writes
  // made here.
  public final RoomDatabase database;

  // Inserts with INSERT OR IGNORE: a row that hits a uniqueness conflict is skipped and SQLite
  // reports -1 as its id. insertMessages and insertMessageReturnId use it, so their callers can
  // tell a message already stored from one just written.
  public final EntityInsertionAdapter<IMMessageBean> insertAdapter;

  // Inserts with INSERT OR REPLACE: on a uniqueness conflict SQLite removes the existing row and
  // writes this one, so insertMessage overwrites every column of the old row instead of skipping
  // the new one.
  public final EntityInsertionAdapter<IMMessageBean> replaceAdapter;

  public final ReservedConverterF pendantsConverter = new ReservedConverterF();

  public final ReservedConverterG replyInfoConverter = new ReservedConverterG();

  // Turns stored payload JSON back into IMPayload in every read path. Writes do not use it; they
  // call Gson directly in the adapters, so any change to the JSON shape must keep the converter
  // and the Gson output compatible.
  public final PayloadConverter payloadConverter = new PayloadConverter();

  // Full status update by local id, setting messageId, owner, conversationId, sendTime, the unread
  // flag and the send state. It is used only by updateMessageFields.
  public final SharedSQLiteStatement updateMessageStatement;

  // Same write as updateMessageStatement except that sendTime is left as stored. It is used by
  // updateMessageState, which also reports how many rows changed.
  public final SharedSQLiteStatement updateStatusStatement;

  // Rewrites owner and messageType of one row selected by local id, leaving messageId untouched;
  // used by updateOwnerAndType.
  public final SharedSQLiteStatement updateOwnerTypeStatement;

  // Rewrites owner, messageId and messageType of one row selected by local id; used by
  // updateMessageOwnerAndType.
  public final SharedSQLiteStatement updateIdentityStatement;

  // Removes every row of one conversation for one owner; used by deleteConversationMessages.
  public final SharedSQLiteStatement deleteConversationStatement;

  // Removes the rows matching a messageId and owner pair; used by deleteMessage.
  public final SharedSQLiteStatement deleteByMessageIdStatement;

  // Removes rows by their local `_id`; used by deleteMessageByLocalId.
  public final SharedSQLiteStatement deleteByIdStatement;

  // Removes rows whose messageId is the literal 'headerMsg', whatever their owner or conversation;
  // used by deleteHeaderMessage.
  public final SharedSQLiteStatement deleteHeaderStatement;

  // Builds both adapters and all eight shared statements once per DAO instance. No SQL is compiled
  // here: a shared statement compiles its query on first acquire and then reuses it, so the cost
  // is paid by the first method call that needs each one.
  public MessageDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new EntityInsertionAdapter<IMMessageBean>(__db) {
      @Override
      public String createQuery() {
        // The fourteen column names and fourteen placeholders must stay in the order bind uses.
        // Parameter 1 is `_id`: nullif(?, 0) writes NULL there when the bean's local id is 0,
        // while a nonzero id such as 42 is written as 42.
        return "INSERT OR IGNORE INTO `tMessage` (`_id`,`owner`,`messageId`,`senderId`,`receivedId`,`messageType`,`conversationId`,`conversationType`,`sendTime`,`localTime`,`isUnreadMessage`,`sendState`,`payload`,`isHidden`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, IMMessageBean entity) {
        // The local id is always bound as a long, even when it is 0; the SQL, not this code, turns
        // 0 into NULL.
        statement.bindLong(1, entity.getLocalId());
        // Each nullable string is bound as SQL NULL rather than skipped. The compiled statement is
        // reused, and a placeholder left unbound would keep the value from the previous message.
        if (entity.getOwner() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOwner());
        }
        if (entity.getMessageId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getMessageId());
        }
        if (entity.getSenderId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSenderId());
        }
        if (entity.getReceivedId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getReceivedId());
        }
        // messageType, conversationType, sendTime, localTime and sendState are primitives in the
        // bean, so they are bound directly without a null branch.
        statement.bindLong(6, entity.getMessageType());
        if (entity.getConversationId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getConversationId());
        }
        statement.bindLong(8, entity.getConversationType());
        statement.bindLong(9, entity.getSendTime());
        statement.bindLong(10, entity.getLocalTime());
        // Booleans are stored as 1 or 0, and every reader in this class treats any nonzero value
        // as true.
        final int _tmp = entity.isUnreadMessage() ? 1 : 0;
        statement.bindLong(11, _tmp);
        statement.bindLong(12, entity.getSendState());
        // A missing payload is stored as an empty string
        final IMPayload _tmpPayload = entity.getPayload();
        final String _tmp_1;
        if (_tmpPayload == null) {
          _tmp_1 = "";
        } else {
          // The payload is serialized with the shared Gson instance. An exception thrown here
          // propagates out of bind and aborts the insert; the caller's transaction is then ended
          // without being marked successful, so the whole batch is rolled back.
          _tmp_1 = GsonHolder.get().toJson(_tmpPayload);
        }
        // Column 13 is bound as a string in both branches, so this adapter never writes SQL NULL
        // there. A null payload reads back as whatever payloadConverter makes of the empty string.
        statement.bindString(13, _tmp_1);
        // The hidden flag is written as 1 or 0; queryMessageDBViewPaging returns only rows where
        // it is 0.
        final int _tmp_2 = entity.isHidden() ? 1 : 0;
        statement.bindLong(14, _tmp_2);
      }
    };
    // Binds exactly like insertAdapter; only the conflict clause in createQuery differs. A change
    // to the column list or the binding order must be made in both adapters or the two will write
    // different rows.
    this.replaceAdapter = new EntityInsertionAdapter<IMMessageBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tMessage` (`_id`,`owner`,`messageId`,`senderId`,`receivedId`,`messageType`,`conversationId`,`conversationType`,`sendTime`,`localTime`,`isUnreadMessage`,`sendState`,`payload`,`isHidden`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, IMMessageBean entity) {
        // Parameters 1 to 14 follow the same order and the same null rules as in
        // insertAdapter.bind, with the local id again going through nullif.
        statement.bindLong(1, entity.getLocalId());
        if (entity.getOwner() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOwner());
        }
        if (entity.getMessageId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getMessageId());
        }
        if (entity.getSenderId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSenderId());
        }
        if (entity.getReceivedId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getReceivedId());
        }
        statement.bindLong(6, entity.getMessageType());
        if (entity.getConversationId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getConversationId());
        }
        statement.bindLong(8, entity.getConversationType());
        statement.bindLong(9, entity.getSendTime());
        statement.bindLong(10, entity.getLocalTime());
        final int _tmp = entity.isUnreadMessage() ? 1 : 0;
        statement.bindLong(11, _tmp);
        statement.bindLong(12, entity.getSendState());
        // A missing payload is stored as an empty string
        final IMPayload _tmpPayload = entity.getPayload();
        final String _tmp_1;
        if (_tmpPayload == null) {
          _tmp_1 = "";
        } else {
          // The payload is serialized the same way as in insertAdapter, so a row written by either
          // adapter is read back identically by payloadConverter.
          _tmp_1 = GsonHolder.get().toJson(_tmpPayload);
        }
        statement.bindString(13, _tmp_1);
        final int _tmp_2 = entity.isHidden() ? 1 : 0;
        statement.bindLong(14, _tmp_2);
      }
    };
    this.updateMessageStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter order is messageId, owner, conversationId, sendTime, unread flag, sendState,
        // then the `_id` of the target row. updateMessageFields binds in exactly this order, which
        // is not the order of its own arguments.
        return "update tMessage set `messageId` = ?, `owner` = ?, `conversationId` = ?, `sendTime` = ?, `isUnreadMessage` = ?, `sendState` = ? where `_id` = ?";
      }
    };
    this.updateStatusStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Like the full update but without sendTime: six placeholders, with `_id` last.
        return "update tMessage set `messageId` = ?, `owner` = ?, `conversationId` = ?, `isUnreadMessage` = ?, `sendState` = ? where `_id` = ?";
      }
    };
    this.updateOwnerTypeStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Three placeholders: owner, messageType, then `_id`.
        return "update tMessage set `owner` = ?, `messageType` = ? where `_id` = ?";
      }
    };
    this.updateIdentityStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Four placeholders: owner, messageId, messageType, then `_id`. Here messageId comes
        // second, whereas in the two status updates it comes first.
        return "update tMessage set `owner` = ?,`messageId` = ?, `messageType` = ? where `_id` = ?";
      }
    };
    this.deleteConversationStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // When NULL is bound for conversationId or owner, `= ?` is never true in SQL, so the
        // statement deletes nothing.
        return "delete from tMessage where `conversationId` = ? and `owner` = ?";
      }
    };
    this.deleteByMessageIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from tMessage where `messageId` = ? and `owner` = ?";
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from tMessage where `_id` = ?";
      }
    };
    this.deleteHeaderStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This statement takes no parameters. The literal is matched across all owners, so every
        // stored row with that messageId is removed at once.
        return "delete from tMessage where `messageId` = 'headerMsg'";
      }
    };
  }

  // Inserts the whole list in one transaction, so a failure partway through leaves none of the
  // batch written. The result has one id per input message, in input order, with -1 for each
  // message that OR IGNORE skipped. An empty list writes nothing and returns an empty list.
  @Override
  public Object insertMessages(final List<IMMessageBean> messages,
      Continuation<? super List<Long>> $completion) {
    // Passing true runs the callable on Room's transaction dispatcher instead of the query
    // dispatcher, so this write is kept in order with the other transactional calls of this class.
    return CoroutinesRoom.execute(database, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        database.beginTransaction();
        try {
          List<Long> _result = insertAdapter.insertAndReturnIdsList(messages);
          // setTransactionSuccessful must come after the insert and before endTransaction. If
          // insertAndReturnIdsList throws, this line is skipped and endTransaction in finally
          // rolls the batch back.
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  // Overwrites six columns of the row whose `_id` equals localId and returns Unit, discarding the
  // affected-row count. A localId that matches no row quietly changes nothing; updateMessageState
  // is the variant that reports the count.
  @Override
  public Object updateMessageFields(final long localId, final String owner, final String messageId,
      final String conversationId, final long sendTime, final boolean isUnreadMessage,
      final int sendState, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement, or a fresh one if another call is
        // already holding it. The release in finally must run on every path so the shared one can
        // be handed out again.
        final SupportSQLiteStatement _stmt = updateMessageStatement.acquire();
        // Index 1 receives messageId even though localId is the first argument, because bind
        // positions follow the SQL text and not the method signature. localId is bound last, at
        // index 7.
        int _argIndex = 1;
        if (messageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, messageId);
        }
        _argIndex = 2;
        if (owner == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, owner);
        }
        _argIndex = 3;
        if (conversationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, conversationId);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, sendTime);
        _argIndex = 5;
        // true becomes 1 and false 0, matching how the adapters store the flag.
        final int _tmp = isUnreadMessage ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 6;
        _stmt.bindLong(_argIndex, sendState);
        _argIndex = 7;
        _stmt.bindLong(_argIndex, localId);
        // Only the execute runs inside the transaction. If executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and the update is rolled back.
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // The statement is released after the transaction ends, so it returns to the shared slot
          // even when the update threw.
          updateMessageStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes every row with the given messageId for the given owner, in one transaction, and
  // discards the deleted-row count. Because `= ?` with a bound NULL is never true, passing null
  // for either argument deletes nothing.
  @Override
  public Object deleteMessage(final String messageId, final String owner,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteByMessageIdStatement.acquire();
        // messageId fills the first placeholder and owner the second, as in the WHERE clause of
        // deleteByMessageIdStatement.
        int _argIndex = 1;
        if (messageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, messageId);
        }
        _argIndex = 2;
        if (owner == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, owner);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteByMessageIdStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  // Performs the same write as updateMessageFields but keeps sendTime. It returns the number of
  // rows the UPDATE changed, so a result of 0 tells the caller that no row has this local id.
  @Override
  public Object updateMessageState(final long localId, final String owner, final String messageId,
      final String conversationId, final boolean isUnreadMessage, final int sendState,
      Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = updateStatusStatement.acquire();
        int _argIndex = 1;
        if (messageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, messageId);
        }
        _argIndex = 2;
        if (owner == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, owner);
        }
        _argIndex = 3;
        if (conversationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, conversationId);
        }
        _argIndex = 4;
        final int _tmp = isUnreadMessage ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 5;
        _stmt.bindLong(_argIndex, sendState);
        _argIndex = 6;
        // localId fills the sixth and last placeholder, the `_id` filter.
        _stmt.bindLong(_argIndex, localId);
        database.beginTransaction();
        try {
          // executeUpdateDelete returns the row count of the UPDATE. It is boxed here and returned
          // only after the transaction has been marked successful.
          final Integer _result = _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
          updateStatusStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  // Runs on the calling thread and returns the messages exchanged in either direction between
  // selfId and peerId whose messageId is greater than the second-largest messageId the owner holds
  // from selfId to peerId. The result is sorted ascending by messageId. The owner filter applies
  // only inside the subquery; the outer query is limited by sender and receiver alone.
  @Override
  public List<IMMessageBean> queryMessagesBetween(final String owner, final String selfId,
      final String peerId) {
    // LIMIT 1 OFFSET 1 skips the largest messageId and takes the next one. If self sent m1, m2 and
    // m3 to peer, the subquery yields m2, and the result holds m3 plus any messages from peer
    // after m2. With fewer than two such rows the subquery is NULL, `> NULL` is never true, and
    // the list is empty.
    final String _sql = "select * from tMessage where ((`senderId` = ? and `receivedId` = ?) or (`senderId` = ? and `receivedId` = ?)) AND `messageId` > (select `messageId` from tMessage where `owner` = ? and `senderId` = ? and `receivedId` = ? ORDER BY `messageId` DESC LIMIT 1 OFFSET 1) ORDER BY `messageId` ASC";
    // Seven placeholders: four for the two direction pairs, then owner, selfId and peerId for the
    // subquery.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    // selfId and peerId are bound with bindString and no null branch, so callers must pass
    // non-null ids. Only owner may be null, and a null owner makes the subquery match nothing,
    // which empties the whole result.
    _statement.bindString(_argIndex, selfId);
    _argIndex = 2;
    _statement.bindString(_argIndex, peerId);
    _argIndex = 3;
    _statement.bindString(_argIndex, peerId);
    _argIndex = 4;
    _statement.bindString(_argIndex, selfId);
    _argIndex = 5;
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
    _argIndex = 6;
    _statement.bindString(_argIndex, selfId);
    _argIndex = 7;
    _statement.bindString(_argIndex, peerId);
    // Room's guard: it throws if this blocking read is called from within a suspending
    // transaction's context instead of running silently outside that transaction.
    database.assertNotSuspendingTransaction();
    // With maybeCopy false the live cursor is returned, so it must be closed in finally. The null
    // cancellation signal means this read cannot be cancelled once started.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indices are looked up once per query by name, so `select *` keeps working if the
      // table's column order changes. A missing column throws before any row is read.
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
      final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTime");
      final int _cursorIndexOfIsUnreadMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnreadMessage");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
      // The list is sized to the row count up front so it does not grow while rows are copied.
      final List<IMMessageBean> _result = new ArrayList<IMMessageBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IMMessageBean _item;
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        final String _tmpOwner;
        // isNull is checked before getString so that SQL NULL becomes a Java null explicitly for
        // each nullable text column.
        if (_cursor.isNull(_cursorIndexOfOwner)) {
          _tmpOwner = null;
        } else {
          _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
        }
        final String _tmpMessageId;
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _tmpMessageId = null;
        } else {
          _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        final String _tmpSenderId;
        if (_cursor.isNull(_cursorIndexOfSenderId)) {
          _tmpSenderId = null;
        } else {
          _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        }
        final String _tmpReceivedId;
        if (_cursor.isNull(_cursorIndexOfReceivedId)) {
          _tmpReceivedId = null;
        } else {
          _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        }
        final int _tmpMessageType;
        // Primitive columns have no null branch; on an Android cursor a SQL NULL in such a column
        // reads as 0.
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        final String _tmpConversationId;
        if (_cursor.isNull(_cursorIndexOfConversationId)) {
          _tmpConversationId = null;
        } else {
          _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
        }
        final int _tmpConversationType;
        _tmpConversationType = _cursor.getInt(_cursorIndexOfConversationType);
        final long _tmpSendTime;
        _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
        final long _tmpLocalTime;
        _tmpLocalTime = _cursor.getLong(_cursorIndexOfLocalTime);
        final boolean _tmpIsUnreadMessage;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUnreadMessage);
        // Any nonzero stored value counts as unread, so a stored 1 or 2 both read as true.
        _tmpIsUnreadMessage = _tmp != 0;
        final int _tmpSendState;
        _tmpSendState = _cursor.getInt(_cursorIndexOfSendState);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPayload)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPayload);
        }
        // Both a NULL column and the empty string the adapters write for a missing payload are
        // handed to payloadConverter.fromJson; what comes back in those cases is decided by the
        // converter.
        final IMPayload _tmpPayload = payloadConverter.fromJson(_tmp_1);
        final boolean _tmpIsHidden;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsHidden);
        _tmpIsHidden = _tmp_2 != 0;
        // The bean is created empty and filled through setters, so every column read above needs a
        // matching setter call here or that field keeps its default.
        _item = new IMMessageBean();
        _item.setLocalId(_tmpLocalId);
        _item.setOwner(_tmpOwner);
        _item.setMessageId(_tmpMessageId);
        _item.setSenderId(_tmpSenderId);
        _item.setReceivedId(_tmpReceivedId);
        _item.setMessageType(_tmpMessageType);
        _item.setConversationId(_tmpConversationId);
        _item.setConversationType(_tmpConversationType);
        _item.setSendTime(_tmpSendTime);
        _item.setLocalTime(_tmpLocalTime);
        _item.setUnreadMessage(_tmpIsUnreadMessage);
        _item.setSendState(_tmpSendState);
        _item.setPayload(_tmpPayload);
        _item.setHidden(_tmpIsHidden);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query's binding slot released on every path, including when
      // the converter throws while reading a row.
      _cursor.close();
      _statement.release();
    }
  }

  // Pages the owner's messages whose senderId or receivedId equals owner1, excluding messageType
  // 103, newest sendTime first. The two halves are joined with UNION ALL, so a row whose senderId
  // and receivedId both equal owner1 appears twice.
  @Override
  public PagingSource<Integer, IMMessageBean> queryMessagePaging(final String owner,
      final String owner1) {
    // The first half also requires messageType below 103, so sent rows appear only with types
    // under 103, while received rows keep every type except 103. For example, a sent row of type
    // 150 is dropped but a received row of type 150 is kept.
    final String _sql = "select * from (select * from tMessage where `owner` = ? and `messageType` != 103 and `messageType` < 103 and `senderId` = ? union all select * from tMessage where `owner` = ? and `messageType` != 103 and `receivedId` = ?) order by sendTime desc";
    // Four placeholders: owner and owner1 for the first half, then the same pair again for the
    // second half.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
    _argIndex = 2;
    if (owner1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner1);
    }
    _argIndex = 3;
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
    _argIndex = 4;
    if (owner1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner1);
    }
    // LimitOffsetPagingSource adds LIMIT and OFFSET for each page and invalidates itself when
    // tMessage changes, so every page re-runs the full UNION and its sort.
    return new LimitOffsetPagingSource<IMMessageBean>(_statement, database, "tMessage") {
      @Override
      public List<IMMessageBean> convertRows(Cursor cursor) {
        final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
        final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
        final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "messageId");
        final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(cursor, "senderId");
        final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(cursor, "receivedId");
        final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(cursor, "messageType");
        final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(cursor, "conversationId");
        final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(cursor, "conversationType");
        final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(cursor, "sendTime");
        final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(cursor, "localTime");
        final int _cursorIndexOfIsUnreadMessage = CursorUtil.getColumnIndexOrThrow(cursor, "isUnreadMessage");
        final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(cursor, "sendState");
        final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(cursor, "payload");
        final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(cursor, "isHidden");
        final List<IMMessageBean> _result = new ArrayList<IMMessageBean>(cursor.getCount());
        while(cursor.moveToNext()) {
          final IMMessageBean _item;
          final long _tmpLocalId;
          _tmpLocalId = cursor.getLong(_cursorIndexOfLocalId);
          final String _tmpOwner;
          if (cursor.isNull(_cursorIndexOfOwner)) {
            _tmpOwner = null;
          } else {
            _tmpOwner = cursor.getString(_cursorIndexOfOwner);
          }
          final String _tmpMessageId;
          if (cursor.isNull(_cursorIndexOfMessageId)) {
            _tmpMessageId = null;
          } else {
            _tmpMessageId = cursor.getString(_cursorIndexOfMessageId);
          }
          final String _tmpSenderId;
          if (cursor.isNull(_cursorIndexOfSenderId)) {
            _tmpSenderId = null;
          } else {
            _tmpSenderId = cursor.getString(_cursorIndexOfSenderId);
          }
          final String _tmpReceivedId;
          if (cursor.isNull(_cursorIndexOfReceivedId)) {
            _tmpReceivedId = null;
          } else {
            _tmpReceivedId = cursor.getString(_cursorIndexOfReceivedId);
          }
          final int _tmpMessageType;
          _tmpMessageType = cursor.getInt(_cursorIndexOfMessageType);
          final String _tmpConversationId;
          if (cursor.isNull(_cursorIndexOfConversationId)) {
            _tmpConversationId = null;
          } else {
            _tmpConversationId = cursor.getString(_cursorIndexOfConversationId);
          }
          final int _tmpConversationType;
          _tmpConversationType = cursor.getInt(_cursorIndexOfConversationType);
          final long _tmpSendTime;
          _tmpSendTime = cursor.getLong(_cursorIndexOfSendTime);
          final long _tmpLocalTime;
          _tmpLocalTime = cursor.getLong(_cursorIndexOfLocalTime);
          final boolean _tmpIsUnreadMessage;
          final int _tmp;
          _tmp = cursor.getInt(_cursorIndexOfIsUnreadMessage);
          _tmpIsUnreadMessage = _tmp != 0;
          final int _tmpSendState;
          _tmpSendState = cursor.getInt(_cursorIndexOfSendState);
          final String _tmp_1;
          if (cursor.isNull(_cursorIndexOfPayload)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = cursor.getString(_cursorIndexOfPayload);
          }
          // Payload JSON is decoded for each row while the page is built, so the cost of decoding
          // is paid on every page load, including reloads after invalidation.
          final IMPayload _tmpPayload = payloadConverter.fromJson(_tmp_1);
          final boolean _tmpIsHidden;
          final int _tmp_2;
          _tmp_2 = cursor.getInt(_cursorIndexOfIsHidden);
          _tmpIsHidden = _tmp_2 != 0;
          _item = new IMMessageBean();
          _item.setLocalId(_tmpLocalId);
          _item.setOwner(_tmpOwner);
          _item.setMessageId(_tmpMessageId);
          _item.setSenderId(_tmpSenderId);
          _item.setReceivedId(_tmpReceivedId);
          _item.setMessageType(_tmpMessageType);
          _item.setConversationId(_tmpConversationId);
          _item.setConversationType(_tmpConversationType);
          _item.setSendTime(_tmpSendTime);
          _item.setLocalTime(_tmpLocalTime);
          _item.setUnreadMessage(_tmpIsUnreadMessage);
          _item.setSendState(_tmpSendState);
          _item.setPayload(_tmpPayload);
          _item.setHidden(_tmpIsHidden);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Removes all rows whose messageId is 'headerMsg' in one transaction. It takes no owner, so such
  // rows are cleared for every owner value in the table.
  @Override
  public Object deleteHeaderMessage(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // There is nothing to bind, so the shared statement is executed exactly as compiled.
        final SupportSQLiteStatement _stmt = deleteHeaderStatement.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteHeaderStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  // Pages every row of tMessage regardless of owner, conversation, type or hidden flag, newest
  // sendTime first. The query has no parameters, so the same text serves every page and every
  // invalidation.
  @Override
  public PagingSource<Integer, IMMessageBean> queryAllMessagesPaging() {
    final String _sql = "select * from tMessage order by sendTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new LimitOffsetPagingSource<IMMessageBean>(_statement, database, "tMessage") {
      @Override
      public List<IMMessageBean> convertRows(Cursor cursor) {
        final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
        final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
        final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "messageId");
        final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(cursor, "senderId");
        final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(cursor, "receivedId");
        final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(cursor, "messageType");
        final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(cursor, "conversationId");
        final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(cursor, "conversationType");
        final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(cursor, "sendTime");
        final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(cursor, "localTime");
        final int _cursorIndexOfIsUnreadMessage = CursorUtil.getColumnIndexOrThrow(cursor, "isUnreadMessage");
        final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(cursor, "sendState");
        final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(cursor, "payload");
        final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(cursor, "isHidden");
        // The list is sized to the rows of the current page only; the page size itself is set by
        // the paging configuration, not here.
        final List<IMMessageBean> _result = new ArrayList<IMMessageBean>(cursor.getCount());
        while(cursor.moveToNext()) {
          final IMMessageBean _item;
          final long _tmpLocalId;
          _tmpLocalId = cursor.getLong(_cursorIndexOfLocalId);
          final String _tmpOwner;
          if (cursor.isNull(_cursorIndexOfOwner)) {
            _tmpOwner = null;
          } else {
            _tmpOwner = cursor.getString(_cursorIndexOfOwner);
          }
          final String _tmpMessageId;
          if (cursor.isNull(_cursorIndexOfMessageId)) {
            _tmpMessageId = null;
          } else {
            _tmpMessageId = cursor.getString(_cursorIndexOfMessageId);
          }
          final String _tmpSenderId;
          if (cursor.isNull(_cursorIndexOfSenderId)) {
            _tmpSenderId = null;
          } else {
            _tmpSenderId = cursor.getString(_cursorIndexOfSenderId);
          }
          final String _tmpReceivedId;
          if (cursor.isNull(_cursorIndexOfReceivedId)) {
            _tmpReceivedId = null;
          } else {
            _tmpReceivedId = cursor.getString(_cursorIndexOfReceivedId);
          }
          final int _tmpMessageType;
          _tmpMessageType = cursor.getInt(_cursorIndexOfMessageType);
          final String _tmpConversationId;
          if (cursor.isNull(_cursorIndexOfConversationId)) {
            _tmpConversationId = null;
          } else {
            _tmpConversationId = cursor.getString(_cursorIndexOfConversationId);
          }
          final int _tmpConversationType;
          _tmpConversationType = cursor.getInt(_cursorIndexOfConversationType);
          final long _tmpSendTime;
          _tmpSendTime = cursor.getLong(_cursorIndexOfSendTime);
          final long _tmpLocalTime;
          _tmpLocalTime = cursor.getLong(_cursorIndexOfLocalTime);
          final boolean _tmpIsUnreadMessage;
          final int _tmp;
          _tmp = cursor.getInt(_cursorIndexOfIsUnreadMessage);
          _tmpIsUnreadMessage = _tmp != 0;
          final int _tmpSendState;
          _tmpSendState = cursor.getInt(_cursorIndexOfSendState);
          final String _tmp_1;
          if (cursor.isNull(_cursorIndexOfPayload)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = cursor.getString(_cursorIndexOfPayload);
          }
          final IMPayload _tmpPayload = payloadConverter.fromJson(_tmp_1);
          final boolean _tmpIsHidden;
          final int _tmp_2;
          _tmp_2 = cursor.getInt(_cursorIndexOfIsHidden);
          _tmpIsHidden = _tmp_2 != 0;
          _item = new IMMessageBean();
          _item.setLocalId(_tmpLocalId);
          _item.setOwner(_tmpOwner);
          _item.setMessageId(_tmpMessageId);
          _item.setSenderId(_tmpSenderId);
          _item.setReceivedId(_tmpReceivedId);
          _item.setMessageType(_tmpMessageType);
          _item.setConversationId(_tmpConversationId);
          _item.setConversationType(_tmpConversationType);
          _item.setSendTime(_tmpSendTime);
          _item.setLocalTime(_tmpLocalTime);
          _item.setUnreadMessage(_tmpIsUnreadMessage);
          _item.setSendState(_tmpSendState);
          _item.setPayload(_tmpPayload);
          _item.setHidden(_tmpIsHidden);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  @Override
  public Object queryLastSendTime(final String owner, final String conversationId,
      Continuation<? super Long> $completion) {
    final String _sql = "select sendTime from tMessage where `owner` = ? and `conversationId` = ? order by sendTime desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
    _argIndex = 2;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Binding already happened on the caller's thread; the query runs inside the callable, and the
    // statement is released there once the cursor is closed.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Long _result;
          // When moveToFirst is false, no row matched and the result is null; a matching row whose
          // sendTime is NULL also yields null through the isNull branch.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Blocking read of the largest messageId among this owner's rows in the conversation whose
  // sendState is 1. The ordering is by messageId, not sendTime. It returns null when no row
  // qualifies, when the stored messageId is NULL, or when either argument is null.
  @Override
  public String queryLastMessageId(final String owner, final String conversationId) {
    final String _sql = "select messageId from tMessage where `owner` = ? and `conversationId` = ? and `sendState` = 1 order by messageId desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
    _argIndex = 2;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns LiveData that runs the query when it becomes active and again each time a write
  // invalidates tMessage. It yields the conversation's rows with messageType 1 or 3, in ascending
  // sendTime.
  @Override
  public LiveData<List<IMMessageBean>> observeMessages(final String owner,
      final String conversationId) {
    // The owner and conversation pair is repeated in each OR branch, so the four placeholders take
    // owner, conversationId, owner and conversationId.
    final String _sql = "select * from tMessage where (`owner` = ? and `conversationId` = ? and `messageType` = 1) or (`owner` = ? and `conversationId` = ? and `messageType` = 3) order by sendTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
    _argIndex = 2;
    // conversationId is bound without a null branch, so callers must pass a non-null id. Only
    // owner may be null, and a null owner makes every emission an empty list.
    _statement.bindString(_argIndex, conversationId);
    _argIndex = 3;
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
    _argIndex = 4;
    _statement.bindString(_argIndex, conversationId);
    // false means the callable does not run inside a transaction. The table array names what to
    // watch: any committed change to tMessage re-runs the callable and posts a new list.
    return database.getInvalidationTracker().createLiveData(new String[]{"tMessage"}, false, new Callable<List<IMMessageBean>>() {
      @Override
      public List<IMMessageBean> call() throws Exception {
        // The same bound statement is reused on every re-run, so only the cursor is closed here;
        // the statement is released in finalize.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
          final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
          final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTime");
          final int _cursorIndexOfIsUnreadMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnreadMessage");
          final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
          final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
          final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
          final List<IMMessageBean> _result = new ArrayList<IMMessageBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final IMMessageBean _item;
            final long _tmpLocalId;
            _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
            final String _tmpOwner;
            if (_cursor.isNull(_cursorIndexOfOwner)) {
              _tmpOwner = null;
            } else {
              _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
            }
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            final String _tmpSenderId;
            if (_cursor.isNull(_cursorIndexOfSenderId)) {
              _tmpSenderId = null;
            } else {
              _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
            }
            final String _tmpReceivedId;
            if (_cursor.isNull(_cursorIndexOfReceivedId)) {
              _tmpReceivedId = null;
            } else {
              _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
            }
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            final String _tmpConversationId;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null;
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            }
            final int _tmpConversationType;
            _tmpConversationType = _cursor.getInt(_cursorIndexOfConversationType);
            final long _tmpSendTime;
            _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
            final long _tmpLocalTime;
            _tmpLocalTime = _cursor.getLong(_cursorIndexOfLocalTime);
            final boolean _tmpIsUnreadMessage;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsUnreadMessage);
            _tmpIsUnreadMessage = _tmp != 0;
            final int _tmpSendState;
            _tmpSendState = _cursor.getInt(_cursorIndexOfSendState);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPayload)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfPayload);
            }
            final IMPayload _tmpPayload = payloadConverter.fromJson(_tmp_1);
            final boolean _tmpIsHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsHidden);
            _tmpIsHidden = _tmp_2 != 0;
            _item = new IMMessageBean();
            _item.setLocalId(_tmpLocalId);
            _item.setOwner(_tmpOwner);
            _item.setMessageId(_tmpMessageId);
            _item.setSenderId(_tmpSenderId);
            _item.setReceivedId(_tmpReceivedId);
            _item.setMessageType(_tmpMessageType);
            _item.setConversationId(_tmpConversationId);
            _item.setConversationType(_tmpConversationType);
            _item.setSendTime(_tmpSendTime);
            _item.setLocalTime(_tmpLocalTime);
            _item.setUnreadMessage(_tmpIsUnreadMessage);
            _item.setSendState(_tmpSendState);
            _item.setPayload(_tmpPayload);
            _item.setHidden(_tmpIsHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The statement is released when the callable is finalized, because the LiveData may
        // re-run the same bound query for as long as it lives.
        _statement.release();
      }
    });
  }

  // Writes one message through replaceAdapter inside a transaction, so an existing conflicting row
  // is replaced and not kept; no id is returned. insertMessageReturnId is the variant that uses
  // the ignore adapter and keeps the existing row.
  @Override
  public Object insertMessage(final IMMessageBean message,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          replaceAdapter.insert(message);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  // Pages one owner's rows of one conversation, newest sendTime first, excluding messageType 103.
  // Hidden rows are included here, unlike in queryMessageDBViewPaging.
  @Override
  public PagingSource<Integer, IMMessageBean> queryConversationMessagesPaging(final String owner,
      final String conversationId) {
    final String _sql = "select * from tMessage where `owner` = ? and `conversationId` = ? and `messageType` != 103 order by sendTime desc";
    // Two placeholders. A null owner or conversationId binds NULL, which matches no row and yields
    // empty pages.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
    _argIndex = 2;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    return new LimitOffsetPagingSource<IMMessageBean>(_statement, database, "tMessage") {
      @Override
      public List<IMMessageBean> convertRows(Cursor cursor) {
        final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
        final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
        final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "messageId");
        final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(cursor, "senderId");
        final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(cursor, "receivedId");
        final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(cursor, "messageType");
        final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(cursor, "conversationId");
        final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(cursor, "conversationType");
        final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(cursor, "sendTime");
        final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(cursor, "localTime");
        final int _cursorIndexOfIsUnreadMessage = CursorUtil.getColumnIndexOrThrow(cursor, "isUnreadMessage");
        final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(cursor, "sendState");
        final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(cursor, "payload");
        final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(cursor, "isHidden");
        final List<IMMessageBean> _result = new ArrayList<IMMessageBean>(cursor.getCount());
        while(cursor.moveToNext()) {
          final IMMessageBean _item;
          final long _tmpLocalId;
          _tmpLocalId = cursor.getLong(_cursorIndexOfLocalId);
          final String _tmpOwner;
          if (cursor.isNull(_cursorIndexOfOwner)) {
            _tmpOwner = null;
          } else {
            _tmpOwner = cursor.getString(_cursorIndexOfOwner);
          }
          final String _tmpMessageId;
          if (cursor.isNull(_cursorIndexOfMessageId)) {
            _tmpMessageId = null;
          } else {
            _tmpMessageId = cursor.getString(_cursorIndexOfMessageId);
          }
          final String _tmpSenderId;
          if (cursor.isNull(_cursorIndexOfSenderId)) {
            _tmpSenderId = null;
          } else {
            _tmpSenderId = cursor.getString(_cursorIndexOfSenderId);
          }
          final String _tmpReceivedId;
          if (cursor.isNull(_cursorIndexOfReceivedId)) {
            _tmpReceivedId = null;
          } else {
            _tmpReceivedId = cursor.getString(_cursorIndexOfReceivedId);
          }
          final int _tmpMessageType;
          _tmpMessageType = cursor.getInt(_cursorIndexOfMessageType);
          final String _tmpConversationId;
          if (cursor.isNull(_cursorIndexOfConversationId)) {
            _tmpConversationId = null;
          } else {
            _tmpConversationId = cursor.getString(_cursorIndexOfConversationId);
          }
          final int _tmpConversationType;
          _tmpConversationType = cursor.getInt(_cursorIndexOfConversationType);
          final long _tmpSendTime;
          _tmpSendTime = cursor.getLong(_cursorIndexOfSendTime);
          final long _tmpLocalTime;
          _tmpLocalTime = cursor.getLong(_cursorIndexOfLocalTime);
          final boolean _tmpIsUnreadMessage;
          final int _tmp;
          _tmp = cursor.getInt(_cursorIndexOfIsUnreadMessage);
          _tmpIsUnreadMessage = _tmp != 0;
          final int _tmpSendState;
          _tmpSendState = cursor.getInt(_cursorIndexOfSendState);
          final String _tmp_1;
          if (cursor.isNull(_cursorIndexOfPayload)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = cursor.getString(_cursorIndexOfPayload);
          }
          final IMPayload _tmpPayload = payloadConverter.fromJson(_tmp_1);
          final boolean _tmpIsHidden;
          final int _tmp_2;
          _tmp_2 = cursor.getInt(_cursorIndexOfIsHidden);
          _tmpIsHidden = _tmp_2 != 0;
          _item = new IMMessageBean();
          _item.setLocalId(_tmpLocalId);
          _item.setOwner(_tmpOwner);
          _item.setMessageId(_tmpMessageId);
          _item.setSenderId(_tmpSenderId);
          _item.setReceivedId(_tmpReceivedId);
          _item.setMessageType(_tmpMessageType);
          _item.setConversationId(_tmpConversationId);
          _item.setConversationType(_tmpConversationType);
          _item.setSendTime(_tmpSendTime);
          _item.setLocalTime(_tmpLocalTime);
          _item.setUnreadMessage(_tmpIsUnreadMessage);
          _item.setSendState(_tmpSendState);
          _item.setPayload(_tmpPayload);
          _item.setHidden(_tmpIsHidden);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Blocking lookup of the row with this messageId and owner. Only the first cursor row is read,
  // so if several rows share the pair, one of them is returned with no defined order among them.
  // The result is null when nothing matches or when either argument is null.
  @Override
  public IMMessageBean findMessage(final String messageId, final String owner) {
    final String _sql = "select * from tMessage where `messageId` = ? and `owner` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    _argIndex = 2;
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
      final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTime");
      final int _cursorIndexOfIsUnreadMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnreadMessage");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
      final IMMessageBean _result;
      // moveToFirst decides between building a bean and returning null; any later rows are
      // ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        final String _tmpOwner;
        if (_cursor.isNull(_cursorIndexOfOwner)) {
          _tmpOwner = null;
        } else {
          _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
        }
        final String _tmpMessageId;
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _tmpMessageId = null;
        } else {
          _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        final String _tmpSenderId;
        if (_cursor.isNull(_cursorIndexOfSenderId)) {
          _tmpSenderId = null;
        } else {
          _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        }
        final String _tmpReceivedId;
        if (_cursor.isNull(_cursorIndexOfReceivedId)) {
          _tmpReceivedId = null;
        } else {
          _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        }
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        final String _tmpConversationId;
        if (_cursor.isNull(_cursorIndexOfConversationId)) {
          _tmpConversationId = null;
        } else {
          _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
        }
        final int _tmpConversationType;
        _tmpConversationType = _cursor.getInt(_cursorIndexOfConversationType);
        final long _tmpSendTime;
        _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
        final long _tmpLocalTime;
        _tmpLocalTime = _cursor.getLong(_cursorIndexOfLocalTime);
        final boolean _tmpIsUnreadMessage;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUnreadMessage);
        _tmpIsUnreadMessage = _tmp != 0;
        final int _tmpSendState;
        _tmpSendState = _cursor.getInt(_cursorIndexOfSendState);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPayload)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPayload);
        }
        final IMPayload _tmpPayload = payloadConverter.fromJson(_tmp_1);
        final boolean _tmpIsHidden;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsHidden);
        _tmpIsHidden = _tmp_2 != 0;
        _result = new IMMessageBean();
        _result.setLocalId(_tmpLocalId);
        _result.setOwner(_tmpOwner);
        _result.setMessageId(_tmpMessageId);
        _result.setSenderId(_tmpSenderId);
        _result.setReceivedId(_tmpReceivedId);
        _result.setMessageType(_tmpMessageType);
        _result.setConversationId(_tmpConversationId);
        _result.setConversationType(_tmpConversationType);
        _result.setSendTime(_tmpSendTime);
        _result.setLocalTime(_tmpLocalTime);
        _result.setUnreadMessage(_tmpIsUnreadMessage);
        _result.setSendState(_tmpSendState);
        _result.setPayload(_tmpPayload);
        _result.setHidden(_tmpIsHidden);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Pages rows of the IMMessageDBView view for one owner and conversation, skipping hidden rows,
  // newest sendTime first. Each row carries a first group of columns, id through replyInfo, beside
  // the message columns. Each object is built through the view class's constructor instead of
  // setters.
  @Override
  public PagingSource<Integer, IMMessageDBView> queryMessageDBViewPaging(final String owner,
      final String conversationId) {
    // isHidden = 0 is a literal in the SQL, so only rows written with the hidden flag false
    // appear. Rows with any nonzero flag are excluded.
    final String _sql = "select * from IMMessageDBView where `owner` = ? and `conversationId` = ? and isHidden = 0 order by sendTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
    _argIndex = 2;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    // The view name is passed as the table to observe. Room tracks a view through the tables it
    // reads, so writes to tMessage also invalidate these pages.
    return new LimitOffsetPagingSource<IMMessageDBView>(_statement, database, "IMMessageDBView") {
      @Override
      public List<IMMessageDBView> convertRows(Cursor cursor) {
        // Every column is looked up by name, the first group followed by the message columns, and
        // any one of them missing makes the page load throw.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
        final int _cursorIndexOfZcuid = CursorUtil.getColumnIndexOrThrow(cursor, "zc_uid");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(cursor, "screen_name");
        final int _cursorIndexOfMtNum = CursorUtil.getColumnIndexOrThrow(cursor, "mt_num");
        final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(cursor, "avatar_url");
        final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(cursor, "desc");
        final int _cursorIndexOfFriendshipStatus = CursorUtil.getColumnIndexOrThrow(cursor, "friendship_status");
        final int _cursorIndexOfCountryId = CursorUtil.getColumnIndexOrThrow(cursor, "country_id");
        final int _cursorIndexOfProvinceId = CursorUtil.getColumnIndexOrThrow(cursor, "province_id");
        final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(cursor, "city_id");
        final int _cursorIndexOfIdentityType = CursorUtil.getColumnIndexOrThrow(cursor, "identity_type");
        final int _cursorIndexOfIdentityDesc = CursorUtil.getColumnIndexOrThrow(cursor, "identity_desc");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
        final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(cursor, "gender");
        final int _cursorIndexOfPendants = CursorUtil.getColumnIndexOrThrow(cursor, "pendants");
        final int _cursorIndexOfInBlacklist = CursorUtil.getColumnIndexOrThrow(cursor, "in_blacklist");
        final int _cursorIndexOfExpertUser = CursorUtil.getColumnIndexOrThrow(cursor, "expertUser");
        final int _cursorIndexOfMtChat = CursorUtil.getColumnIndexOrThrow(cursor, "mtChat");
        final int _cursorIndexOfReplyInfo = CursorUtil.getColumnIndexOrThrow(cursor, "replyInfo");
        // The view exposes the message row id as localId rather than `_id`, as tMessage names it.
        final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(cursor, "localId");
        final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
        final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "messageId");
        final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(cursor, "senderId");
        final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(cursor, "receivedId");
        final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(cursor, "messageType");
        final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(cursor, "conversationId");
        final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(cursor, "conversationType");
        final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(cursor, "sendTime");
        final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(cursor, "localTime");
        final int _cursorIndexOfIsUnreadMessage = CursorUtil.getColumnIndexOrThrow(cursor, "isUnreadMessage");
        final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(cursor, "sendState");
        final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(cursor, "payload");
        final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(cursor, "isHidden");
        final List<IMMessageDBView> _result = new ArrayList<IMMessageDBView>(cursor.getCount());
        while(cursor.moveToNext()) {
          final IMMessageDBView _item;
          final long _tmpId;
          _tmpId = cursor.getLong(_cursorIndexOfId);
          final long _tmpUid;
          _tmpUid = cursor.getLong(_cursorIndexOfUid);
          final long _tmpZcuid;
          _tmpZcuid = cursor.getLong(_cursorIndexOfZcuid);
          final int _tmpType;
          _tmpType = cursor.getInt(_cursorIndexOfType);
          final String _tmpScreenName;
          if (cursor.isNull(_cursorIndexOfScreenName)) {
            _tmpScreenName = null;
          } else {
            _tmpScreenName = cursor.getString(_cursorIndexOfScreenName);
          }
          final long _tmpMtNum;
          _tmpMtNum = cursor.getLong(_cursorIndexOfMtNum);
          final String _tmpAvatarUrl;
          if (cursor.isNull(_cursorIndexOfAvatarUrl)) {
            _tmpAvatarUrl = null;
          } else {
            _tmpAvatarUrl = cursor.getString(_cursorIndexOfAvatarUrl);
          }
          final String _tmpDesc;
          if (cursor.isNull(_cursorIndexOfDesc)) {
            _tmpDesc = null;
          } else {
            _tmpDesc = cursor.getString(_cursorIndexOfDesc);
          }
          final int _tmpFriendship_status;
          _tmpFriendship_status = cursor.getInt(_cursorIndexOfFriendshipStatus);
          final int _tmpCountry_id;
          _tmpCountry_id = cursor.getInt(_cursorIndexOfCountryId);
          final int _tmpProvince_id;
          _tmpProvince_id = cursor.getInt(_cursorIndexOfProvinceId);
          final int _tmpCity_id;
          _tmpCity_id = cursor.getInt(_cursorIndexOfCityId);
          final int _tmpIdentity_type;
          _tmpIdentity_type = cursor.getInt(_cursorIndexOfIdentityType);
          final String _tmpIdentity_desc;
          if (cursor.isNull(_cursorIndexOfIdentityDesc)) {
            _tmpIdentity_desc = null;
          } else {
            _tmpIdentity_desc = cursor.getString(_cursorIndexOfIdentityDesc);
          }
          final long _tmpCreate_time;
          _tmpCreate_time = cursor.getLong(_cursorIndexOfCreateTime);
          final String _tmpGender;
          if (cursor.isNull(_cursorIndexOfGender)) {
            _tmpGender = null;
          } else {
            _tmpGender = cursor.getString(_cursorIndexOfGender);
          }
          // The variable is a raw List because its element type comes from PendantListTypeToken at
          // runtime, not from a compile-time generic.
          List _tmpPendants;
          final String _tmp;
          if (cursor.isNull(_cursorIndexOfPendants)) {
            _tmp = null;
          } else {
            _tmp = cursor.getString(_cursorIndexOfPendants);
          }
          // Pendants that cannot be parsed are read as null
          try {
            // A NULL pendants column reaches Gson as a null string, for which Gson returns null,
            // so the pendants are null both for NULL and for unparsable text.
            final Type _pendantsType = new PendantListTypeToken().getType();
            _tmpPendants = (List) GsonHolder.get().fromJson(_tmp, _pendantsType);
          } catch (Exception e) {
            _tmpPendants = null;
          }
          final int _tmpIn_blacklist;
          _tmpIn_blacklist = cursor.getInt(_cursorIndexOfInBlacklist);
          final String _tmpExpertUser;
          if (cursor.isNull(_cursorIndexOfExpertUser)) {
            _tmpExpertUser = null;
          } else {
            _tmpExpertUser = cursor.getString(_cursorIndexOfExpertUser);
          }
          final boolean _tmpMtChat;
          final int _tmp_1;
          _tmp_1 = cursor.getInt(_cursorIndexOfMtChat);
          _tmpMtChat = _tmp_1 != 0;
          ReplyInfoBean _tmpReplyInfo;
          final String _tmp_2;
          if (cursor.isNull(_cursorIndexOfReplyInfo)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = cursor.getString(_cursorIndexOfReplyInfo);
          }
          // Reply info that cannot be parsed is read as null
          try {
            // The reply info is parsed with Gson as ReplyInfoBean and then cast through the class
            // returned by ReflectUtils.boxedClass. A failed parse or cast lands in the catch and
            // leaves the reply info null without failing the page.
            final Object _replyInfoObject = GsonHolder.get().fromJson(_tmp_2, (Type) ReplyInfoBean.class);
            _tmpReplyInfo = (ReplyInfoBean) ReflectUtils.boxedClass(ReplyInfoBean.class).cast(_replyInfoObject);
          } catch (Exception e) {
            _tmpReplyInfo = null;
          }
          final long _tmpLocalId;
          _tmpLocalId = cursor.getLong(_cursorIndexOfLocalId);
          final String _tmpOwner;
          if (cursor.isNull(_cursorIndexOfOwner)) {
            _tmpOwner = null;
          } else {
            _tmpOwner = cursor.getString(_cursorIndexOfOwner);
          }
          final String _tmpMessageId;
          if (cursor.isNull(_cursorIndexOfMessageId)) {
            _tmpMessageId = null;
          } else {
            _tmpMessageId = cursor.getString(_cursorIndexOfMessageId);
          }
          final String _tmpSenderId;
          if (cursor.isNull(_cursorIndexOfSenderId)) {
            _tmpSenderId = null;
          } else {
            _tmpSenderId = cursor.getString(_cursorIndexOfSenderId);
          }
          final String _tmpReceivedId;
          if (cursor.isNull(_cursorIndexOfReceivedId)) {
            _tmpReceivedId = null;
          } else {
            _tmpReceivedId = cursor.getString(_cursorIndexOfReceivedId);
          }
          final int _tmpMessageType;
          _tmpMessageType = cursor.getInt(_cursorIndexOfMessageType);
          final String _tmpConversationId;
          if (cursor.isNull(_cursorIndexOfConversationId)) {
            _tmpConversationId = null;
          } else {
            _tmpConversationId = cursor.getString(_cursorIndexOfConversationId);
          }
          final int _tmpConversationType;
          _tmpConversationType = cursor.getInt(_cursorIndexOfConversationType);
          final long _tmpSendTime;
          _tmpSendTime = cursor.getLong(_cursorIndexOfSendTime);
          final long _tmpLocalTime;
          _tmpLocalTime = cursor.getLong(_cursorIndexOfLocalTime);
          final boolean _tmpIsUnreadMessage;
          final int _tmp_3;
          _tmp_3 = cursor.getInt(_cursorIndexOfIsUnreadMessage);
          _tmpIsUnreadMessage = _tmp_3 != 0;
          final int _tmpSendState;
          _tmpSendState = cursor.getInt(_cursorIndexOfSendState);
          final String _tmp_4;
          if (cursor.isNull(_cursorIndexOfPayload)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = cursor.getString(_cursorIndexOfPayload);
          }
          final IMPayload _tmpPayload = payloadConverter.fromJson(_tmp_4);
          final boolean _tmpIsHidden;
          final int _tmp_5;
          _tmp_5 = cursor.getInt(_cursorIndexOfIsHidden);
          _tmpIsHidden = _tmp_5 != 0;
          // Arguments are positional. The constructor takes mtChat last, after isHidden, although
          // the cursor reads it before replyInfo, so this argument order must follow the
          // constructor and not the column order.
          _item = new IMMessageDBView(_tmpId,_tmpUid,_tmpZcuid,_tmpType,_tmpScreenName,_tmpMtNum,_tmpAvatarUrl,_tmpDesc,_tmpFriendship_status,_tmpCountry_id,_tmpProvince_id,_tmpCity_id,_tmpIdentity_type,_tmpIdentity_desc,_tmpCreate_time,_tmpGender,_tmpPendants,_tmpIn_blacklist,_tmpExpertUser,_tmpReplyInfo,_tmpLocalId,_tmpOwner,_tmpMessageId,_tmpSenderId,_tmpReceivedId,_tmpMessageType,_tmpConversationId,_tmpConversationType,_tmpSendTime,_tmpLocalTime,_tmpIsUnreadMessage,_tmpSendState,_tmpPayload,_tmpIsHidden,_tmpMtChat);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Sets owner, messageId and messageType of the row with this localId inside a transaction and
  // discards the changed-row count. It uses updateIdentityStatement, which includes messageId,
  // whereas updateOwnerAndType leaves messageId as stored.
  @Override
  public Object updateMessageOwnerAndType(final long localId, final String owner,
      final String messageId, final int messageType, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateIdentityStatement.acquire();
        int _argIndex = 1;
        // owner fills the first placeholder even though localId is the first argument; localId is
        // bound last, as the `_id` filter.
        if (owner == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, owner);
        }
        _argIndex = 2;
        if (messageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, messageId);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, messageType);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, localId);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateIdentityStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes every row of this conversation for this owner in one transaction. Rows of the same
  // conversation under another owner stay, and a null argument deletes nothing.
  @Override
  public Object deleteConversationMessages(final String conversationId, final String owner,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteConversationStatement.acquire();
        int _argIndex = 1;
        if (conversationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, conversationId);
        }
        _argIndex = 2;
        if (owner == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, owner);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteConversationStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes by `_id` in one transaction. localId is a primitive, so there is no null case. An id
  // of 0 matches only a row whose `_id` is literally 0, which the insert adapters never write
  // because they turn 0 into NULL.
  @Override
  public Object deleteMessageByLocalId(final long localId, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, localId);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteByIdStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  // Inserts one message with OR IGNORE inside a transaction and returns its row id. The result is
  // -1 when a conflict made SQLite skip the row, so the caller can tell a fresh insert from a
  // duplicate.
  @Override
  public Object insertMessageReturnId(final IMMessageBean message,
      Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.beginTransaction();
        try {
          // insertAndReturnId returns a primitive long, which is boxed here as the coroutine's
          // result once the transaction is marked successful.
          final Long _result = insertAdapter.insertAndReturnId(message);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  // Sets only owner and messageType of the row with this localId; messageId and the other columns
  // keep their stored values. The changed-row count is discarded.
  @Override
  public Object updateOwnerAndType(final long localId, final String owner, final int messageType,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Placeholder order is owner, messageType, then `_id`, so localId is bound last even
        // though it is the first argument.
        final SupportSQLiteStatement _stmt = updateOwnerTypeStatement.acquire();
        int _argIndex = 1;
        if (owner == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, owner);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, messageType);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, localId);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateOwnerTypeStatement.release(_stmt);
        }
      }
    }, $completion);
  }
}
