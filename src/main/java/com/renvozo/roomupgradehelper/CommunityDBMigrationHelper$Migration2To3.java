/*
 * Room migration from schema version 2 to 3. It changes no tables and rebuilds the two read-only
 * views over the message, user and conversation tables. The conversation view selects from the
 * message view, so the message view is recreated first.
 */
package com.renvozo.roomupgradehelper;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class CommunityDBMigrationHelper$Migration2To3 extends Migration {
    public CommunityDBMigrationHelper$Migration2To3() {
        super(2, 3);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // The view is dropped before it is created because CREATE VIEW fails when a view with that
        // name already exists.
        database.execSQL("DROP VIEW IF EXISTS `IMMessageDBView`");
        // The LEFT JOIN keeps messages whose sender has no tUser row, with the user columns left
        // null. Hidden messages and messageType 103 are filtered out.
        database.execSQL("CREATE VIEW `IMMessageDBView` AS SELECT u._id as id,u.uid,u.zc_uid,u.type,u.screen_name,u.mt_num,u.avatar_url,u.`desc`,u.friendship_status,u.country_id,u.province_id,u.city_id,u.identity_type,u.identity_desc,u.create_time,u.gender,u.pendants,u.in_blacklist,u.expertUser,u.mtChat,u.replyInfo,m._id as localId,m.owner,m.messageId,m.senderId,m.receivedId,m.messageType,m.conversationId,m.conversationType,m.sendTime,m.localTime,m.isUnreadMessage,m.sendState,m.payload,m.isHidden FROM tMessage m LEFT JOIN tUser u on u.uid=m.senderId GROUP BY m._id HAVING m.isHidden = 0 and m.messageType <> 103");

        database.execSQL("DROP VIEW IF EXISTS `IMConversationDBView`");
        // Rows are grouped per conversation row and kept only when max(sendTime) is nonzero. The
        // output is sorted newest first.
        database.execSQL("CREATE VIEW `IMConversationDBView` AS SELECT c.owner,c.conversationId,c.conversationType,c.unreadCount,c.isUnfollowedConversation,c.user,c.`group`,c.noDisturbance,m.messageId,m.messageType,m.payload,m.sendTime,m.senderId,m.sendState,m.screen_name FROM IMMessageDBView m LEFT JOIN tConversation c on c.conversationId=m.conversationId and c.owner=m.owner GROUP BY c._id HAVING max(sendTime) ORDER BY m.sendTime DESC");
    }
}
