package app.sns.share.tencent.model;

import app.share.model.PlaceholderHolder;

/** The Tencent Weibo user of a user/info reply. */
public class UserProfile extends PlaceholderHolder {
    public String name;
    public String nick;
    public String head;
}
