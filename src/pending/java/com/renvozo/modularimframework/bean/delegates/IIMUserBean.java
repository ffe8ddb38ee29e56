package com.renvozo.modularimframework.bean.delegates;

import com.renvozo.modularimframework.bean.PendantBean;
import com.renvozo.modularimframework.bean.ReplyInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * Read from an Intent with getSerializableExtra, so implementations must stay serializable.
 */
public interface IIMUserBean extends Serializable {
    long getId();

    void setId(long id);

    /**
     * The chat list compares name and avatar, and reports a change in either as payload code 4.
     */
    String getScreen_name();

    void setScreen_name(String screenName);

    String getAvatar_url();

    void setAvatar_url(String avatarUrl);

    int getType();

    void setType(int type);

    long getUid();

    void setUid(long uid);

    long getMt_num();

    void setMt_num(long mtNum);

    int getIdentity_type();

    void setIdentity_type(int identityType);

    String getIdentity_desc();

    void setIdentity_desc(String identityDesc);

    List<PendantBean> getPendants();

    void setPendants(List<PendantBean> pendants);

    long getZc_uid();

    void setZc_uid(long zcUid);

    String getGender();

    void setGender(String gender);

    int getProvince_id();

    void setProvince_id(int provinceId);

    int getCity_id();

    void setCity_id(int cityId);

    int getCountry_id();

    void setCountry_id(int countryId);

    String getDesc();

    void setDesc(String desc);

    ReplyInfoBean getReplyInfo();

    void setReplyInfo(ReplyInfoBean replyInfo);

    String getExpertUser();

    void setExpertUser(String expertUser);

    int getFriendship_status();

    void setFriendship_status(int friendshipStatus);

    int getIn_blacklist();

    void setIn_blacklist(int inBlacklist);

    long getCreate_time();

    void setCreate_time(long createTime);

    boolean getMtChat();

    void setMtChat(boolean isMtChat);
}
