/*
 * Room data access for chat messages in the tMessage table and the IMMessageDBView view. It covers
 * updates by local row id (`_id`), inserts, lookups by messageId and owner, paged and live reads,
 * and deletes. PayloadConverter is registered so stored JSON text can be read back as IMPayload.
 * Methods taking a Continuation are suspend functions that Room runs off the calling thread, while
 * findMessage, queryMessagesBetween and queryLastMessageId block the caller.
 */
package app.im.conversation.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.TypeConverters;

import app.im.db.converter.PayloadConverter;

import com.im.imui.ui.db.IMMessageBean;
import com.im.imui.ui.db.IMMessageDBView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

@Dao
@TypeConverters({PayloadConverter.class})
public interface MessageDao {
    // Finds the row by its local `_id` rather than by messageId, so the row is located even though
    // this same statement rewrites messageId. updateOwnerAndType below leaves messageId untouched.
    @Transaction
    @Query("update tMessage set `owner` = :owner,`messageId` = :messageId, `messageType` = :messageType where `_id` = :localId")
    Object updateMessageOwnerAndType(long localId, String owner, String messageId, int messageType, Continuation<? super Unit> continuation);

    @Transaction
    @Query("update tMessage set `owner` = :owner, `messageType` = :messageType where `_id` = :localId")
    Object updateOwnerAndType(long localId, String owner, int messageType, Continuation<? super Unit> continuation);

    @Transaction
    @Query("update tMessage set `messageId` = :messageId, `owner` = :owner, `conversationId` = :conversationId, `sendTime` = :sendTime, `isUnreadMessage` = :isUnreadMessage, `sendState` = :sendState where `_id` = :localId")
    Object updateMessageFields(long localId, String messageId, String owner, String conversationId, long sendTime, boolean isUnreadMessage, int sendState, Continuation<? super Unit> continuation);

    // Same as updateMessageFields except that sendTime is kept. Its continuation resumes with the
    // number of rows changed, which is 0 when no row has that `_id`.
    @Transaction
    @Query("update tMessage set `messageId` = :messageId, `owner` = :owner, `conversationId` = :conversationId, `isUnreadMessage` = :isUnreadMessage, `sendState` = :sendState where `_id` = :localId")
    Object updateMessageState(long localId, String messageId, String owner, String conversationId, boolean isUnreadMessage, int sendState, Continuation<? super Integer> continuation);

    // REPLACE makes this an upsert on the primary key. insertMessageReturnId below uses IGNORE,
    // yielding -1 when a conflicting row already exists and the new row id otherwise.
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insertMessage(IMMessageBean message, Continuation<? super Unit> continuation);

    @Transaction
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Object insertMessageReturnId(IMMessageBean message, Continuation<? super Long> continuation);

    @Query("select * from tMessage where `messageId` = :messageId and `owner` = :owner")
    IMMessageBean findMessage(String messageId, String owner);

    // Removes the 'headerMsg' row for every owner.
    @Query("delete from tMessage where `messageId` = 'headerMsg'")
    @Transaction
    Object deleteHeaderMessage(Continuation<? super Unit> continuation);

    // Returns messages sent in either direction between uid and receivedUid, oldest first, whose
    // messageId is above the second-newest message uid sent to receivedUid under owner; OFFSET 1
    // skips the newest. For example, if uid's sent ids are 5, 8 and 9, the rows with ids above 8
    // come back. With fewer than two such sent messages the subquery is NULL and nothing matches.
    @Query("select * from tMessage where ((`senderId` = :uid and `receivedId` = :receivedUid) or (`senderId` = :receivedUid and `receivedId` = :uid)) AND `messageId` > (select `messageId` from tMessage where `owner` = :owner and `senderId` = :uid and `receivedId` = :receivedUid ORDER BY `messageId` DESC LIMIT 1 OFFSET 1) ORDER BY `messageId` ASC")
    List<IMMessageBean> queryMessagesBetween(String uid, String receivedUid, String owner);

    // Gathers messages uid sent with messageType below 103, plus messages uid received with any
    // type other than 103, newest first. union all keeps both halves without removing duplicates.
    @Query("select * from (select * from tMessage where `owner` = :owner and `messageType` != 103 and `messageType` < 103 and `senderId` = :uid union all select * from tMessage where `owner` = :owner and `messageType` != 103 and `receivedId` = :uid) order by sendTime desc")
    PagingSource<Integer, IMMessageBean> queryMessagePaging(String owner, String uid);

    // Reads the view rather than the table, keeps only rows with isHidden equal to 0, and returns
    // them newest first.
    @Query("select * from IMMessageDBView where `owner` = :owner and `conversationId` = :conversationId and isHidden = 0 order by sendTime desc")
    PagingSource<Integer, IMMessageDBView> queryMessageDBViewPaging(String owner, String conversationId);

    // Covers every owner and every conversation, newest first.
    @Query("select * from tMessage order by sendTime desc")
    PagingSource<Integer, IMMessageBean> queryAllMessagesPaging();

    @Query("select sendTime from tMessage where `owner` = :owner and `conversationId` = :conversationId order by sendTime desc limit 1")
    Object queryLastSendTime(String owner, String conversationId, Continuation<? super Long> continuation);

    // Blocking lookup of the highest messageId among the conversation's rows with sendState 1. It
    // returns null when there are none.
    @Query("select messageId from tMessage where `owner` = :owner and `conversationId` = :conversationId and `sendState` = 1 order by messageId desc limit 1")
    String queryLastMessageId(String owner, String conversationId);

    // Emits the conversation's messages of type 1 or 3, oldest first, and emits again whenever
    // tMessage changes.
    @Query("select * from tMessage where (`owner` = :owner and `conversationId` = :conversationId and `messageType` = 1) or (`owner` = :owner and `conversationId` = :conversationId and `messageType` = 3) order by sendTime asc")
    LiveData<List<IMMessageBean>> observeMessages(String owner, String conversationId);

    @Transaction
    @Query("delete from tMessage where `messageId` = :messageId and `owner` = :owner")
    Object deleteMessage(String messageId, String owner, Continuation<? super Unit> continuation);

    // Deletes by local `_id` alone, with no owner filter.
    @Query("delete from tMessage where `_id` = :localId")
    Object deleteMessageByLocalId(long localId, Continuation<? super Unit> continuation);

    @Transaction
    @Query("delete from tMessage where `conversationId` = :conversationId and `owner` = :owner")
    Object deleteConversationMessages(String conversationId, String owner, Continuation<? super Unit> continuation);

    // Like queryMessageDBViewPaging, but reads the raw table and excludes type 103 instead of
    // hidden rows.
    @Query("select * from tMessage where `owner` = :owner and `conversationId` = :conversationId and `messageType` != 103 order by sendTime desc")
    PagingSource<Integer, IMMessageBean> queryConversationMessagesPaging(String owner, String conversationId);

    // IGNORE keeps existing rows on conflict. The returned list has one id per input message, with
    // -1 for each message skipped.
    @Transaction
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Object insertMessages(List<IMMessageBean> messages, Continuation<? super List<Long>> continuation);
}
