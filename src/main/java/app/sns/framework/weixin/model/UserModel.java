package app.sns.framework.weixin.model;

import app.model2.DumpableModel;

/** The WeChat user of an sns/userinfo reply. */
public class UserModel extends DumpableModel {
    public String openId;
    public String unionId;
    public String nickname;
    public String headImgUrl;
    public int sex;
}
