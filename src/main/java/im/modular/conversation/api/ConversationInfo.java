/*
 * Describes one conversation: its ID and type, the peer user or group (both replaceable), the
 * current user, and a cache-clearing hook.
 */
package im.modular.conversation.api;

import com.renvozo.modularimframework.bean.delegates.IIMGroupBean;
import com.renvozo.modularimframework.bean.delegates.IIMUserBean;

public interface ConversationInfo {
    public IIMUserBean getUser();
    public void setGroup(IIMGroupBean group);
    public IIMGroupBean getGroup();
    public void clearCache();
    public void setUser(IIMUserBean user);
    public String getConversationId();
    public int getConversationType();
    public IIMUserBean getSelfUser();

}
