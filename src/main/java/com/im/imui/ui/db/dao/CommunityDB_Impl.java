/*
 * Defines the SQLite schema behind CommunityDB and hands out its three DAOs. When the database is
 * opened, the RoomOpenHelper callback built in createOpenHelper creates the tMessage,
 * tConversation and tUser tables and two views on a new file. On an existing file it checks that
 * the tables and views on disk match the expected layout, and it records the open database for the
 * invalidation tracker. createInvalidationTracker tells Room which tables feed each view, so
 * observers of a view hear when those tables change. Each DAO accessor builds its instance lazily
 * and then reuses it, and clearAllTables empties all three tables in one transaction off the main
 * thread.
 */
package com.im.imui.ui.db.dao;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.im.conversation.dao.ConversationDao;
import chat.im.app.conversation.data.local.dao.ConversationDao_Impl;
import app.im.conversation.dao.MessageDao;
import app.im.conversation.dao.MessageDaoImpl;
import app.im.conversation.dao.UserDao;
import app.im.conversation.dao.IMUserDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Overrides the DAO accessors declared by CommunityDB and supplies the schema, validation and
 * tracker setup for that database.
 */
public final class CommunityDB_Impl extends CommunityDB {
    /**
     * Holds the MessageDao returned by messageDao(). It is volatile so a thread that skips the
     * lock in the accessor still sees a fully built instance once the field is set.
     */
    public volatile MessageDao conversationDao;

    /**
     * Holds the ConversationDao returned by conversationDao(), cached the same way as the field
     * above.
     */
    public volatile ConversationDao messageDao;

    /**
     * Holds the UserDao returned by userDao(), cached the same way.
     */
    public volatile UserDao userDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 2 is given to the delegate. RoomOpenHelper uses the two hash strings
        // passed at the end of this call to recognise a file written with this schema, and uses
        // the version to decide when migrations run.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Stores one row per message. _id is a local autoincrement key, separate from the
                // text messageId.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tMessage` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `owner` TEXT NOT NULL, `messageId` TEXT NOT NULL, `senderId` TEXT NOT NULL, `receivedId` TEXT NOT NULL, `messageType` INTEGER NOT NULL, `conversationId` TEXT NOT NULL, `conversationType` INTEGER NOT NULL, `sendTime` INTEGER NOT NULL, `localTime` INTEGER NOT NULL, `isUnreadMessage` INTEGER NOT NULL, `sendState` INTEGER NOT NULL, `payload` TEXT, `isHidden` INTEGER NOT NULL)");
                // Unique over the pair (owner, messageId), so the same messageId can exist once
                // per owner. A second insert of the same pair violates this index.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tMessage_owner_messageId` ON `tMessage` (`owner`, `messageId`)");
                // The single-column indexes that follow speed lookups and filters on those
                // columns. Each one must also appear in the index set built in onValidateSchema,
                // or validation fails.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tMessage_conversationId` ON `tMessage` (`conversationId`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tMessage_sendTime` ON `tMessage` (`sendTime`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tMessage_messageType` ON `tMessage` (`messageType`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tMessage_senderId` ON `tMessage` (`senderId`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tMessage_receivedId` ON `tMessage` (`receivedId`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tMessage_isHidden` ON `tMessage` (`isHidden`)");
                // The user and group columns are nullable text. group is quoted with backticks
                // because GROUP is an SQL keyword.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tConversation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `owner` TEXT NOT NULL, `conversationId` TEXT NOT NULL, `conversationType` INTEGER NOT NULL, `unreadCount` INTEGER NOT NULL, `isUnfollowedConversation` INTEGER NOT NULL, `user` TEXT, `group` TEXT, `maxLocalMsgId` TEXT NOT NULL, `noDisturbance` INTEGER NOT NULL, `groupReviewCount` TEXT NOT NULL)");
                // Unique over (owner, conversationId), so each owner has at most one row per
                // conversation.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tConversation_owner_conversationId` ON `tConversation` (`owner`, `conversationId`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tConversation_conversationId` ON `tConversation` (`conversationId`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tConversation_isUnfollowedConversation` ON `tConversation` (`isUnfollowedConversation`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tConversation_noDisturbance` ON `tConversation` (`noDisturbance`)");
                // The unique index on uid below means the view's join on uid matches at most one
                // user row per message.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tUser` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `zc_uid` INTEGER NOT NULL, `type` INTEGER NOT NULL, `screen_name` TEXT, `mt_num` INTEGER NOT NULL, `avatar_url` TEXT, `desc` TEXT, `friendship_status` INTEGER NOT NULL, `country_id` INTEGER NOT NULL, `province_id` INTEGER NOT NULL, `city_id` INTEGER NOT NULL, `identity_type` INTEGER NOT NULL, `identity_desc` TEXT, `create_time` INTEGER NOT NULL, `gender` TEXT, `pendants` TEXT, `in_blacklist` INTEGER NOT NULL, `expertUser` TEXT, `mtChat` INTEGER NOT NULL, `replyInfo` TEXT)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tUser_uid` ON `tUser` (`uid`)");
                // The LEFT JOIN keeps messages whose sender has no tUser row, with the user
                // columns left null. u._id is renamed id and m._id is renamed localId so the two
                // _id columns don't clash. Because uid is unique, GROUP BY m._id yields one row
                // per message. HAVING then drops any message with isHidden not 0 or with
                // messageType 103, so a message with isHidden = 1 never appears here.
                _db.execSQL("CREATE VIEW `IMMessageDBView` AS SELECT u._id as id,u.uid,u.zc_uid,u.type,u.screen_name,u.mt_num,u.avatar_url,u.`desc`,u.friendship_status,u.country_id,u.province_id,u.city_id,u.identity_type,u.identity_desc,u.create_time,u.gender,u.pendants,u.in_blacklist,u.expertUser,u.mtChat,u.replyInfo,m._id as localId,m.owner,m.messageId,m.senderId,m.receivedId,m.messageType,m.conversationId,m.conversationType,m.sendTime,m.localTime,m.isUnreadMessage,m.sendState,m.payload,m.isHidden FROM tMessage m LEFT JOIN tUser u on u.uid=m.senderId GROUP BY m._id HAVING m.isHidden = 0 and m.messageType <> 103");
                // Reads from IMMessageDBView, so hidden messages and type-103 messages never reach
                // it. With GROUP BY c._id and max(sendTime), SQLite takes the bare m columns from
                // each conversation's newest visible message. For example, messages at sendTime
                // 100 and 250 give one row that carries the 250 message. HAVING max(sendTime) also
                // drops a group whose newest sendTime is 0. Messages with no matching conversation
                // row get a null c._id and fall into one shared group. Rows come out newest first.
                _db.execSQL("CREATE VIEW `IMConversationDBView` AS SELECT c.owner,c.conversationId,c.conversationType,c.unreadCount,c.isUnfollowedConversation,c.user,c.`group`,c.noDisturbance,m.messageId,m.messageType,m.payload,m.sendTime,m.senderId,m.sendState,m.screen_name FROM IMMessageDBView m LEFT JOIN tConversation c on c.conversationId=m.conversationId and c.owner=m.owner GROUP BY c._id HAVING max(sendTime) ORDER BY m.sendTime DESC");
                // Records the identity hash that later opens compare against. It matches the first
                // hash string passed to RoomOpenHelper below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '33b70a74ff6e4ede2c254597b882900f')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops the tables first and then the views, and afterwards notifies each
                // registered callback through onDestructiveMigration.
                _db.execSQL("DROP TABLE IF EXISTS `tMessage`");
                _db.execSQL("DROP TABLE IF EXISTS `tConversation`");
                _db.execSQL("DROP TABLE IF EXISTS `tUser`");
                _db.execSQL("DROP VIEW IF EXISTS `IMMessageDBView`");
                _db.execSQL("DROP VIEW IF EXISTS `IMConversationDBView`");
                // mCallbacks is null when no callbacks were registered, so it is checked before
                // looping.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // RoomOpenHelper calls this after createAllTables, so the tables already exist
                // when each callback receives onCreate in list order.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set and the invalidation tracker is initialised before the user
                // callbacks run. A query that a callback issues in onOpen therefore runs against
                // this database and is tracked.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes any full-text-search sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Describes the expected tMessage layout. Each Column gives its name, SQL type,
                // not-null flag and primary-key position: 1 for _id and 0 for every other column.
                // payload is the only nullable column, matching the CREATE statement. The initial
                // capacity of 14 equals the column count.
                final HashMap<String, TableInfo.Column> _columnsTMessage = new HashMap<String, TableInfo.Column>(14);
                _columnsTMessage.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMessage.put("owner", new TableInfo.Column("owner", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMessage.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMessage.put("senderId", new TableInfo.Column("senderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMessage.put("receivedId", new TableInfo.Column("receivedId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMessage.put("messageType", new TableInfo.Column("messageType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMessage.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMessage.put("conversationType", new TableInfo.Column("conversationType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMessage.put("sendTime", new TableInfo.Column("sendTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMessage.put("localTime", new TableInfo.Column("localTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMessage.put("isUnreadMessage", new TableInfo.Column("isUnreadMessage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMessage.put("sendState", new TableInfo.Column("sendState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMessage.put("payload", new TableInfo.Column("payload", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMessage.put("isHidden", new TableInfo.Column("isHidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // No foreign keys are declared, so an empty set is compared.
                final HashSet<TableInfo.ForeignKey> _foreignKeysTMessage = new HashSet<TableInfo.ForeignKey>(0);
                // Index names, uniqueness, column lists and ASC order must all match what SQLite
                // reports for the live table.
                final HashSet<TableInfo.Index> _indicesTMessage = new HashSet<TableInfo.Index>(7);
                _indicesTMessage.add(new TableInfo.Index("index_tMessage_owner_messageId", true, Arrays.asList("owner", "messageId"), Arrays.asList("ASC", "ASC")));
                _indicesTMessage.add(new TableInfo.Index("index_tMessage_conversationId", false, Arrays.asList("conversationId"), Arrays.asList("ASC")));
                _indicesTMessage.add(new TableInfo.Index("index_tMessage_sendTime", false, Arrays.asList("sendTime"), Arrays.asList("ASC")));
                _indicesTMessage.add(new TableInfo.Index("index_tMessage_messageType", false, Arrays.asList("messageType"), Arrays.asList("ASC")));
                _indicesTMessage.add(new TableInfo.Index("index_tMessage_senderId", false, Arrays.asList("senderId"), Arrays.asList("ASC")));
                _indicesTMessage.add(new TableInfo.Index("index_tMessage_receivedId", false, Arrays.asList("receivedId"), Arrays.asList("ASC")));
                _indicesTMessage.add(new TableInfo.Index("index_tMessage_isHidden", false, Arrays.asList("isHidden"), Arrays.asList("ASC")));
                final TableInfo _infoTMessage = new TableInfo("tMessage", _columnsTMessage, _foreignKeysTMessage, _indicesTMessage);
                // TableInfo.read inspects the table as it exists in the file. A missing table or
                // any difference in columns, keys or indices makes equals false.
                final TableInfo _existingTMessage = TableInfo.read(_db, "tMessage");
                if (!_infoTMessage.equals(_existingTMessage)) {
                    // Returns at the first mismatch with both layouts in the message, and a failed
                    // result stops Room from using the database. Tables are checked in the order
                    // tMessage, tConversation, tUser, then the two views.
                    return new RoomOpenHelper.ValidationResult(false, "tMessage(com.im.imui.ui.db.IMMessageBean).\n"
                            + " Expected:\n" + _infoTMessage + "\n"
                            + " Found:\n" + _existingTMessage);
                }
                // tConversation has 11 columns. user and group are the only nullable ones, while
                // groupReviewCount is TEXT but NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsTConversation = new HashMap<String, TableInfo.Column>(11);
                _columnsTConversation.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTConversation.put("owner", new TableInfo.Column("owner", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTConversation.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTConversation.put("conversationType", new TableInfo.Column("conversationType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTConversation.put("unreadCount", new TableInfo.Column("unreadCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTConversation.put("isUnfollowedConversation", new TableInfo.Column("isUnfollowedConversation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTConversation.put("user", new TableInfo.Column("user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTConversation.put("group", new TableInfo.Column("group", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTConversation.put("maxLocalMsgId", new TableInfo.Column("maxLocalMsgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTConversation.put("noDisturbance", new TableInfo.Column("noDisturbance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTConversation.put("groupReviewCount", new TableInfo.Column("groupReviewCount", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTConversation = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTConversation = new HashSet<TableInfo.Index>(4);
                _indicesTConversation.add(new TableInfo.Index("index_tConversation_owner_conversationId", true, Arrays.asList("owner", "conversationId"), Arrays.asList("ASC", "ASC")));
                _indicesTConversation.add(new TableInfo.Index("index_tConversation_conversationId", false, Arrays.asList("conversationId"), Arrays.asList("ASC")));
                _indicesTConversation.add(new TableInfo.Index("index_tConversation_isUnfollowedConversation", false, Arrays.asList("isUnfollowedConversation"), Arrays.asList("ASC")));
                _indicesTConversation.add(new TableInfo.Index("index_tConversation_noDisturbance", false, Arrays.asList("noDisturbance"), Arrays.asList("ASC")));
                final TableInfo _infoTConversation = new TableInfo("tConversation", _columnsTConversation, _foreignKeysTConversation, _indicesTConversation);
                final TableInfo _existingTConversation = TableInfo.read(_db, "tConversation");
                if (!_infoTConversation.equals(_existingTConversation)) {
                    return new RoomOpenHelper.ValidationResult(false, "tConversation(com.im.imui.ui.db.IMConversationBean).\n"
                            + " Expected:\n" + _infoTConversation + "\n"
                            + " Found:\n" + _existingTConversation);
                }
                // tUser has 21 columns. Every TEXT column is nullable and every INTEGER column is
                // not null, matching the CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsTUser = new HashMap<String, TableInfo.Column>(21);
                _columnsTUser.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("zc_uid", new TableInfo.Column("zc_uid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("screen_name", new TableInfo.Column("screen_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("mt_num", new TableInfo.Column("mt_num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("avatar_url", new TableInfo.Column("avatar_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("friendship_status", new TableInfo.Column("friendship_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("country_id", new TableInfo.Column("country_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("province_id", new TableInfo.Column("province_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("city_id", new TableInfo.Column("city_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("identity_type", new TableInfo.Column("identity_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("identity_desc", new TableInfo.Column("identity_desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("pendants", new TableInfo.Column("pendants", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("in_blacklist", new TableInfo.Column("in_blacklist", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("expertUser", new TableInfo.Column("expertUser", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("mtChat", new TableInfo.Column("mtChat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTUser.put("replyInfo", new TableInfo.Column("replyInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTUser = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTUser = new HashSet<TableInfo.Index>(1);
                // uid carries the only index on tUser, and it is unique.
                _indicesTUser.add(new TableInfo.Index("index_tUser_uid", true, Arrays.asList("uid"), Arrays.asList("ASC")));
                final TableInfo _infoTUser = new TableInfo("tUser", _columnsTUser, _foreignKeysTUser, _indicesTUser);
                final TableInfo _existingTUser = TableInfo.read(_db, "tUser");
                if (!_infoTUser.equals(_existingTUser)) {
                    return new RoomOpenHelper.ValidationResult(false, "tUser(com.im.imui.ui.db.IMUserBean).\n"
                            + " Expected:\n" + _infoTUser + "\n"
                            + " Found:\n" + _existingTUser);
                }
                // Views are checked by comparing their stored SQL text. This string must therefore
                // stay identical, character for character, to the one in createAllTables, or the
                // next open fails validation.
                final ViewInfo _infoIMMessageDBView = new ViewInfo("IMMessageDBView", "CREATE VIEW `IMMessageDBView` AS SELECT u._id as id,u.uid,u.zc_uid,u.type,u.screen_name,u.mt_num,u.avatar_url,u.`desc`,u.friendship_status,u.country_id,u.province_id,u.city_id,u.identity_type,u.identity_desc,u.create_time,u.gender,u.pendants,u.in_blacklist,u.expertUser,u.mtChat,u.replyInfo,m._id as localId,m.owner,m.messageId,m.senderId,m.receivedId,m.messageType,m.conversationId,m.conversationType,m.sendTime,m.localTime,m.isUnreadMessage,m.sendState,m.payload,m.isHidden FROM tMessage m LEFT JOIN tUser u on u.uid=m.senderId GROUP BY m._id HAVING m.isHidden = 0 and m.messageType <> 103");
                final ViewInfo _existingIMMessageDBView = ViewInfo.read(_db, "IMMessageDBView");
                if (!_infoIMMessageDBView.equals(_existingIMMessageDBView)) {
                    return new RoomOpenHelper.ValidationResult(false, "IMMessageDBView(com.im.imui.ui.db.IMMessageDBView).\n"
                            + " Expected:\n" + _infoIMMessageDBView + "\n"
                            + " Found:\n" + _existingIMMessageDBView);
                }
                // Same rule as above: this text must equal the IMConversationDBView statement in
                // createAllTables exactly.
                final ViewInfo _infoIMConversationDBView = new ViewInfo("IMConversationDBView", "CREATE VIEW `IMConversationDBView` AS SELECT c.owner,c.conversationId,c.conversationType,c.unreadCount,c.isUnfollowedConversation,c.user,c.`group`,c.noDisturbance,m.messageId,m.messageType,m.payload,m.sendTime,m.senderId,m.sendState,m.screen_name FROM IMMessageDBView m LEFT JOIN tConversation c on c.conversationId=m.conversationId and c.owner=m.owner GROUP BY c._id HAVING max(sendTime) ORDER BY m.sendTime DESC");
                final ViewInfo _existingIMConversationDBView = ViewInfo.read(_db, "IMConversationDBView");
                if (!_infoIMConversationDBView.equals(_existingIMConversationDBView)) {
                    return new RoomOpenHelper.ValidationResult(false, "IMConversationDBView(com.im.imui.ui.db.IMConversationDBView).\n"
                            + " Expected:\n" + _infoIMConversationDBView + "\n"
                            + " Found:\n" + _existingIMConversationDBView);
                }
                // Reached only when all three tables and both views match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "33b70a74ff6e4ede2c254597b882900f", "bf30657ab45862bd30c71569e700f79e");
        // Passes only the context, the database name and the callback above to the SQLite helper
        // configuration.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory from configuration chooses the SQLite implementation. The helper opens the
        // file only when a database is first requested, and that is when the callback runs.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No full-text-search shadow tables exist here, so this map stays empty.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        // Each view is mapped to the tables it reads from, so changes to them invalidate the view.
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(2);
        HashSet<String> _tables;
        _tables = new HashSet<String>(2);
        _tables.add("tMessage");
        _tables.add("tUser");
        // Keys are lowercase view names.
        _viewTables.put("immessagedbview", _tables);
        // tUser is listed for the conversation view as well because that view reads
        // IMMessageDBView, which joins tUser. A write to any of the three tables therefore
        // invalidates it.
        _tables = new HashSet<String>(3);
        _tables.add("tConversation");
        _tables.add("tMessage");
        _tables.add("tUser");
        _viewTables.put("imconversationdbview", _tables);
        // The trailing names are the tables the tracker watches on behalf of observers.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tMessage","tConversation","tUser");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the database configuration allows
        // main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction, so either every table is emptied or none
            // is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tMessage`");
            _db.execSQL("DELETE FROM `tConversation`");
            _db.execSQL("DELETE FROM `tUser`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally so a failed DELETE still rolls back and releases the
            // transaction.
            super.endTransaction();
            // A full WAL checkpoint writes pending log content back into the main file. The
            // returned cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
            // transaction is still open. Otherwise it shrinks the file after the deletes.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Each DAO maps to an empty list, so none of them needs a type converter.
        _typeConvertersMap.put(MessageDao.class, Collections.emptyList());
        _typeConvertersMap.put(ConversationDao.class, Collections.emptyList());
        _typeConvertersMap.put(UserDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are required, so an empty set is returned.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Arrays.asList over an empty array gives a fixed-size empty list, so there are no auto
        // migrations and callers cannot add to the list.
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    @Override
    public MessageDao messageDao() {
        // Double-checked locking: the fast path reads the volatile field without locking. Inside
        // the lock the field is checked again, so two racing threads build only one
        // MessageDaoImpl. That instance is kept in the field named conversationDao.
        if (conversationDao != null) {
            return conversationDao;
        } else {
            synchronized(this) {
                if(conversationDao == null) {
                    conversationDao = new MessageDaoImpl(this);
                }
                return conversationDao;
            }
        }
    }

    @Override
    public ConversationDao conversationDao() {
        // Same pattern as messageDao(). The ConversationDao_Impl is kept in the field named
        // messageDao, and each accessor reads and writes only its own field.
        if (messageDao != null) {
            return messageDao;
        } else {
            synchronized(this) {
                if(messageDao == null) {
                    messageDao = new ConversationDao_Impl(this);
                }
                return messageDao;
            }
        }
    }

    @Override
    public UserDao userDao() {
        // Same pattern for IMUserDaoImpl. The lock is this database object, which all three
        // accessors share, so they never build instances at the same time.
        if (userDao != null) {
            return userDao;
        } else {
            synchronized(this) {
                if(userDao == null) {
                    userDao = new IMUserDaoImpl(this);
                }
                return userDao;
            }
        }
    }
}
