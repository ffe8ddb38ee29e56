package app.sns.share.tencent.model;

import app.share.model.TokenHolder;

/** The QQ user of a get_user_info reply; value holds the nickname. */
public class QqUserInfo extends TokenHolder {
    public String figureUrl;
    public String gender;
}
