/*
 * Room database holding the message, conversation and user tables plus two database views at
 * schema version 2. Room generates the concrete subclass, and each abstract method returns the DAO
 * used to query those tables.
 */
package com.im.imui.ui.db.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.im.conversation.dao.ConversationDao;
import app.im.conversation.dao.MessageDao;
import app.im.conversation.dao.UserDao;

import com.im.imui.ui.db.IMConversationBean;
import com.im.imui.ui.db.IMConversationDBView;
import com.im.imui.ui.db.IMMessageBean;
import com.im.imui.ui.db.IMMessageDBView;
import com.im.imui.ui.db.IMUserBean;

@Database(
        entities = {IMMessageBean.class, IMConversationBean.class, IMUserBean.class},
        version = 2,
        views = {IMConversationDBView.class, IMMessageDBView.class})
public abstract class CommunityDB extends RoomDatabase {
    public abstract MessageDao messageDao();

    public abstract ConversationDao conversationDao();

    public abstract UserDao userDao();
}
