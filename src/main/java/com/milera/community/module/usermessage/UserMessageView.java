/*
 * Lets the proxy read the target user and the oldest and newest shown message ids, check whether
 * the list is empty, and add a sent message.
 */
package com.milera.community.module.usermessage;

import com.milera.community.app.BasePageView;
import com.milera.community.render.self.SelfViewHolderData;

public interface UserMessageView extends BasePageView {

    int getTargetUserId();
    int getHistoryLastUserMessageId();
    int getNewLastUserMessageId();

    boolean isPageLoadingContentEmpty();
    void insertNewSendMessage(SelfViewHolderData selfViewHolderData);

}
