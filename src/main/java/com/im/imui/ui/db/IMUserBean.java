package com.im.imui.ui.db;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import app.im.db.converter.PayloadConverter;
import app.im.db.converter.ReservedConverterF;
import app.im.db.converter.ReservedConverterG;

import com.google.gson.annotations.SerializedName;

import com.renvozo.modularimframework.bean.PendantBean;
import com.renvozo.modularimframework.bean.ReplyInfoBean;
import com.renvozo.modularimframework.bean.delegates.IIMUserBean;

import java.util.List;

/**
 * The unique uid index means a second row with the same uid conflicts on insert; how that resolves
 * depends on the insert's conflict strategy.
 */
@Keep
@Entity(
        tableName = "tUser",
        indices = {
                @Index(value = "uid", unique = true)
        }
)
@TypeConverters({
        // Room uses these converters for field types it cannot store as columns directly, such as
        // the pendant list and the reply info object.
        ReservedConverterF.class, PayloadConverter.class, ReservedConverterG.class})
public final class IMUserBean implements IIMUserBean {

  public static final Companion Companion = new Companion();

  // bean start
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "_id")
  private long id;

  // Server-side user id; the unique index, equals and hashCode all key on it rather than on the
  // local _id.
  private long uid;
  private long zc_uid;
  // Starts as an empty string so a freshly built bean returns a non-null name, though the setter
  // still accepts null.
  private String screen_name = "";
  private String avatar_url;
  private String desc;
  private String gender;
  private long create_time;
  private int identity_type;
  private String identity_desc = "";
  private int type;
  private long mt_num;

  private int friendship_status;
  private int in_blacklist;

  private int country_id;
  private int province_id;
  private int city_id;

  private List<PendantBean> pendants;

  // Gson reads the snake_case JSON key, while Room names the column after the Java field, so the
  // table column is replyInfo.
  @SerializedName("reply_info")
  private ReplyInfoBean replyInfo;

  @SerializedName("is_expert_user")
  private String expertUser = "";

  @SerializedName("mt_chat")
  private boolean mtChat;
  // bean end

  /**
   * 1 - 必选
   * 0 - 不必选
   */
  @Ignore
  private int group_status;

  // Not a column: objects loaded from the database start unselected, and the flag lives only in
  // memory.
  @Ignore
  private boolean selected;

  // True only for group_status 1 (required); 0 and every other value count as optional.
  public final boolean isNotOptional() {
    return this.group_status == 1;
  }

  // Two users are considered equal when they share the same uid
  @Override
  public boolean   equals(@Nullable Object other) {
    // A null argument also fails instanceof, so equals(null) returns false.
    if(! (other instanceof IMUserBean) ) {
      return false;
    }
    else if (this.getUid() == ((IMUserBean)other).getUid()) {
      return true;
    }

    // Reached only when the uids differ; Object.equals compares references, which cannot match
    // here because the same object would share its uid.
    return super.equals(other);
  }

  @Override
  public int hashCode() {
    // Hashes only uid so that beans equal by uid share a hash, e.g. uid 5 gives 31*17 + 5 = 532.
    // Other fields can change without moving the bean within a HashSet.
    int result = 17;
    result = 31 * result + Long.hashCode(this.getUid());
    return result;
  }

  @Override
  public long getId() {
    return this.id;
  }

  @Override
  public void setId(long id) {
    this.id = id;
  }

  @Override
  public long getUid() {
    return this.uid;
  }

  @Override
  public void setUid(long uid) {
    this.uid = uid;
  }

  @Override
  public long getZc_uid() {
    return this.zc_uid;
  }

  @Override
  public void setZc_uid(long zc_uid) {
    this.zc_uid = zc_uid;
  }

  @Override
  public String getScreen_name() {
    return this.screen_name;
  }

  @Override
  public void setScreen_name(String screen_name) {
    this.screen_name = screen_name;
  }

  @Override
  public String getAvatar_url() {
    return this.avatar_url;
  }

  @Override
  public void setAvatar_url(String avatar_url) {
    this.avatar_url = avatar_url;
  }

  @Override
  public String getDesc() {
    return this.desc;
  }

  @Override
  public void setDesc(String desc) {
    this.desc = desc;
  }

  @Override
  public String getGender() {
    return this.gender;
  }

  @Override
  public void setGender(String gender) {
    this.gender = gender;
  }

  @Override
  public long getCreate_time() {
    return this.create_time;
  }

  @Override
  public void setCreate_time(long create_time) {
    this.create_time = create_time;
  }

  @Override
  public int getIdentity_type() {
    return this.identity_type;
  }

  @Override
  public void setIdentity_type(int identity_type) {
    this.identity_type = identity_type;
  }

  @Override
  public String getIdentity_desc() {
    return this.identity_desc;
  }

  @Override
  public void setIdentity_desc(String identity_desc) {
    this.identity_desc = identity_desc;
  }

  @Override
  public int getType() {
    return this.type;
  }

  @Override
  public void setType(int type) {
    this.type = type;
  }

  @Override
  public long getMt_num() {
    return this.mt_num;
  }

  @Override
  public void setMt_num(long mt_num) {
    this.mt_num = mt_num;
  }

  @Override
  public int getFriendship_status() {
    return this.friendship_status;
  }

  @Override
  public void setFriendship_status(int friendship_status) {
    this.friendship_status = friendship_status;
  }

  @Override
  public int getIn_blacklist() {
    return this.in_blacklist;
  }

  @Override
  public void setIn_blacklist(int in_blacklist) {
    this.in_blacklist = in_blacklist;
  }

  @Override
  public int getCountry_id() {
    return this.country_id;
  }

  @Override
  public void setCountry_id(int country_id) {
    this.country_id = country_id;
  }

  @Override
  public int getProvince_id() {
    return this.province_id;
  }

  @Override
  public void setProvince_id(int province_id) {
    this.province_id = province_id;
  }

  @Override
  public int getCity_id() {
    return this.city_id;
  }

  @Override
  public void setCity_id(int city_id) {
    this.city_id = city_id;
  }

  @Override
  public List<PendantBean> getPendants() {
    return this.pendants;
  }

  @Override
  public void setPendants(List<PendantBean> pendants) {
    this.pendants = pendants;
  }

  @Override
  public ReplyInfoBean getReplyInfo() {
    return this.replyInfo;
  }

  @Override
  public void setReplyInfo(ReplyInfoBean replyInfo) {
    this.replyInfo = replyInfo;
  }

  @Override
  public String getExpertUser() {
    return this.expertUser;
  }

  @Override
  public void setExpertUser(String expertUser) {
    this.expertUser = expertUser;
  }

  @Override
  public boolean getMtChat() {
    return this.mtChat;
  }

  @Override
  public void setMtChat(boolean mtChat) {
    this.mtChat = mtChat;
  }

  public final int getGroup_status() {
    return this.group_status;
  }

  public final void setGroup_status(int group_status) {
    this.group_status = group_status;
  }

  public final boolean getSelected() {
    return this.selected;
  }

  public final void setSelected(boolean selected) {
    this.selected = selected;
  }


  public static final class Companion {
    private Companion() {
    }
  }
}
