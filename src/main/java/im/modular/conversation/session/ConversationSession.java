/*
 * Conversation data source type with no members of its own.
 */
package im.modular.conversation.session;

import im.modular.conversation.api.ConversationDataSource;

public interface ConversationSession extends ConversationDataSource{

    // 继承ConversationDataSource的所有方法

}
