/*
 * Room data access for conversations: paged and live reads go through the IMConversationDBView
 * view, while writes and deletes target the tConversation table. Every @Query filters by owner
 * except deleteHeaderConversation. PagingSource results are invalidated by Room when the tables
 * they read change, and LiveData results re-emit on such changes. Methods taking a Continuation
 * are Kotlin suspend functions that Room runs off the calling thread. updateMaxLocalMsgId is the
 * one blocking call.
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
import androidx.room.Update;

import app.im.db.converter.ReservedConverterB;
import app.im.db.converter.UserListConverter;

import com.im.imui.ui.db.IMConversationBean;
import com.im.imui.ui.db.IMConversationDBView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

@Dao
@TypeConverters({ReservedConverterB.class, UserListConverter.class})
public interface ConversationDao {
    // Combines at most one unfollowed conversation row (the inner limit 1) with all followed rows,
    // and union drops duplicate rows. The final order by sendTime desc sorts the combined result,
    // so the unfollowed row sits wherever its own sendTime places it.
    @Query("select * from (select * from IMConversationDBView where owner = :owner and isUnfollowedConversation = '1' limit 1) union select * from IMConversationDBView where `owner` = :owner and `isUnfollowedConversation` = '0' order by sendTime desc")
    PagingSource<Integer, IMConversationDBView> queryConversationPaging(String owner);

    @Query("select * from IMConversationDBView where `owner` = :owner and `isUnfollowedConversation` = '1'")
    PagingSource<Integer, IMConversationDBView> queryUnfollowedConversations(String owner);

    @Query("select * from IMConversationDBView where `owner` = :owner order by sendTime desc")
    PagingSource<Integer, IMConversationDBView> queryConversations(String owner);

    // REPLACE overwrites an existing row with the same primary key, so this acts as an upsert.
    // insertConversations below uses IGNORE instead: it keeps existing rows and reports -1 in the
    // returned id list for each skipped entry.
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insertConversation(IMConversationBean conversation, Continuation<? super Unit> continuation);

    @Transaction
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Object insertConversations(List<IMConversationBean> conversations, Continuation<? super List<Long>> continuation);

    // SQL sum over zero rows is NULL, so for an owner with no conversations this LiveData holds
    // null, not 0. The same holds for the unmuted total.
    @Query("select sum(unreadCount) from IMConversationDBView where `owner` = :owner")
    LiveData<Integer> observeTotalUnreadCount(String owner);

    // Counts only conversations whose flags mark them as followed and as having noDisturbance
    // equal to '0'.
    @Query("select sum(unreadCount) from IMConversationDBView where `owner` = :owner and `isUnfollowedConversation` = '0' and `noDisturbance` = '0'")
    LiveData<Integer> observeUnmutedUnreadCount(String owner);

    @Transaction
    @Update(onConflict = OnConflictStrategy.REPLACE)
    Object updateConversation(IMConversationBean conversation, Continuation<? super Unit> continuation);

    @Query("select * from tConversation where `owner` = :owner and `conversationId` = :conversationId")
    Object getConversation(String owner, String conversationId, Continuation<? super IMConversationBean> continuation);

    // Writes an absolute count rather than adding to the stored one. queryUnreadCount can be used
    // to read the current value before computing a new one.
    @Transaction
    @Query("update tConversation set `unreadCount` = :unreadCount where `conversationId` = :conversationId and `owner` = :owner")
    Object updateUnreadCount(String conversationId, String owner, int unreadCount, Continuation<? super Unit> continuation);

    @Query("select unreadCount from tConversation where `owner` = :owner and `conversationId` = :conversationId")
    Object queryUnreadCount(String owner, String conversationId, Continuation<? super Integer> continuation);

    // Has no Continuation, so it runs on the calling thread. Room rejects it on the main thread
    // unless the database allows main-thread queries.
    @Query("update tConversation set `maxLocalMsgId` = :maxLocalId where `conversationId` = :conversationId and `owner` = :owner")
    @Transaction
    void updateMaxLocalMsgId(String conversationId, String owner, String maxLocalId);

    // Takes text that is already JSON for the user column, so the registered converters are not
    // involved here. UserListConverter.toJson produces that form.
    @Transaction
    @Query("update tConversation set `user` = :userListJson where `conversationId` = :conversationId and `owner` = :owner")
    Object updateUserList(String conversationId, String owner, String userListJson, Continuation<? super Unit> continuation);

    @Transaction
    @Query("update tConversation set `groupReviewCount` = :groupReviewCount where `conversationId` = :conversationId and `owner` = :owner")
    Object updateConversationGroupReview(String conversationId, String owner, String groupReviewCount, Continuation<? super Unit> continuation);

    @Transaction
    @Query("select groupReviewCount from tConversation where `owner` = :owner and `conversationId` = :conversationId")
    LiveData<String> observeGroupReviewCount(String owner, String conversationId);

    // Zeroes the unread count on every conversation of the owner, whereas clearUnreadCount below
    // zeroes a single conversation.
    @Query("update tConversation set `unreadCount` = 0 where `owner` = :owner")
    Object resetUnreadCount(String owner, Continuation<? super Unit> continuation);

    @Transaction
    @Query("update tConversation set `unreadCount` = '0' where `conversationId` = :conversationId and `owner` = :owner")
    Object clearUnreadCount(String conversationId, String owner, Continuation<? super Unit> continuation);

    // The value '0' is the one the view queries above treat as a followed conversation.
    @Transaction
    @Query("update tConversation set `isUnfollowedConversation` = '0' where `conversationId` = :conversationId and `owner` = :owner")
    Object markAsFollowed(String conversationId, String owner, Continuation<? super Unit> continuation);

    @Transaction
    @Query("delete from tConversation where `owner` = :owner and `conversationId` = :conversationId")
    Object deleteConversation(String owner, String conversationId, Continuation<? super Unit> continuation);

    // Removes every conversation of the owner whose view row has a messageId at or below the given
    // one. deleteMessagesBeforeId applies the same selection to tMessage.
    @Query("delete from tConversation where `owner` = :owner and `conversationId` in (select conversationId from IMConversationDBView where `owner` = :owner and `messageId` <= :messageId)")
    Object deleteConversationMessages(String owner, String messageId, Continuation<? super Unit> continuation);

    @Query("delete from tConversation where `owner` = :owner")
    Object deleteAllConversations(String owner, Continuation<? super Unit> continuation);

    // Acts on tMessage, not tConversation. deleteAllConversations above clears the conversation
    // rows.
    @Query("delete from tMessage where `owner` = :owner")
    Object deleteAllMessages(String owner, Continuation<? super Unit> continuation);

    // Matches the 'header' conversation id for every owner, because no owner filter is applied.
    @Transaction
    @Query("delete from tConversation where `conversationId` = 'header'")
    Object deleteHeaderConversation(Continuation<? super Unit> continuation);

    // Replaces the group column with the given string exactly as passed.
    @Transaction
    @Query("update tConversation set `group` = :group where `conversationId` = :conversationId and `owner` = :owner")
    Object updateGroup(String conversationId, String owner, String group, Continuation<? super Unit> continuation);

    @Query("delete from tMessage where `owner` = :owner and `conversationId` in (select conversationId from IMConversationDBView where `owner` = :owner and `messageId` <= :messageId)")
    Object deleteMessagesBeforeId(String owner, String messageId, Continuation<? super Unit> continuation);
}
