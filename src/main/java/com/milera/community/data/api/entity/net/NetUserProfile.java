/*
 * Maps a user-profile response into a TrustedUser. The profile holds the member record plus side
 * objects: IM settings, a member card, tags, links and a QR code. toTrustedUser copies these field
 * by field and converts each nested list through its element's own conversion method, skipping
 * null elements. Follow status and tags can each come from two sources, with a fixed precedence. A
 * shared, lock-guarded date formatter turns the rename-time string into milliseconds, and poster
 * fields are filled last inside their own catch so a failure there still returns the user.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedImage;
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.util.NumberUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NetUserProfile {
    
    /**
     * SimpleDateFormat keeps mutable parse state, so this single shared instance is only used
     * inside a synchronized block; it reads year-month-day followed by hours:minutes:seconds, in
     * the device's default locale and time zone.
     */
    private static final SimpleDateFormat sTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    
    public AppSettingBean appSetting;
    public MemberBean member;
    public NetUser memberCard;
    public List<String> tagArray;
    /**
     * -1 marks the value as absent; any other value overrides the follow status taken from
     * memberCard in toTrustedUser.
     */
    public int guanzhuStatus = -1;
    public String nextModifiUsernameTime;
    public String memberAgeInZcool;
    public String memberRecommender;
    public Map<String, String> linkMap;
    public String honors_str;
    public String qrcode;
    public String silentMinutesStr;

    /**
     * member is read on the first line, so it must be set before calling. Target lists are created
     * only when their source list is non-null, so a missing source leaves the target unset rather
     * than empty.
     */
    public TrustedUser toTrustedUser() {
        TrustedUser user = new TrustedUser();
        user.id = member.id;
        user.name = member.username;
        user.avatar = member.avatar;
        // The thumbnail reuses the full avatar URL.
        user.avatarThumb = user.avatar;
        user.coverImageUrl = member.coverImgUrl;
        if (member.nowProvinceObj != null) {
            user.provinceName = member.nowProvinceObj.name;
        }
        if (member.nowCityObj != null) {
            user.cityName = member.nowCityObj.name;
        }
        user.homeProvinceName = member.homeProvinceName;
        user.homeCityName = member.homeCityName;
        // Birthday is explicitly cleared; MemberBean carries no birthday field to copy.
        user.birthday = null;
        user.shareUrl = member.pageUrl;
        user.phone = member.phone;
        user.type = member.memberType;
        user.recommender = memberRecommender;
        user.sex = member.gender;
        user.signature = member.signature;
        user.description = member.descript;
        user.objectCount = member.productCount;
        user.fansCount = member.fansCount;
        user.popularityCount = member.popularityCount;
        user.followCount = member.followingCount;
        user.schoolId = member.school;
        user.schoolName = member.schoolName;
        user.statusId = member.statusId;
        user.warnText = silentMinutesStr;
        user.score = member.pointCount;
        user.professionId = member.profession;
        if (member.professionObj != null) {
            user.professionName = member.professionObj.name;
        }
        user.zcoolAge = memberAgeInZcool;
        // A null, blank or malformed string comes back from formatTime as -1.
        user.nextModifyUsernameTime = formatTime(nextModifiUsernameTime);
        // The card's status is applied first so that the top-level guanzhuStatus further down can
        // override it.
        if (memberCard != null) {
            user.followStatus = memberCard.guanzhuStatus;
        }
        // Each nested list is copied element by element through the element's own conversion,
        // dropping nulls, so a list of a, null, b yields two items.
        if (member.honors != null) {
            user.honors = new ArrayList<>();
            for (NetHonor honor : member.honors) {
                if (honor != null) {
                    user.honors.add(honor.toTrustedHonor());
                }
            }
        }
        if (member.industry != null) {
            user.industries = new ArrayList<>();
            for (MemberBean.IndustryBean industry : member.industry) {
                if (industry != null) {
                    user.industries.add(industry.toTrustedObjectCategory());
                }
            }
        }
        if (member.devicesList != null) {
            user.devices = new ArrayList<>();
            for (NetDevice device : member.devicesList) {
                if (device != null) {
                    user.devices.add(device.toTrustedDevice());
                }
            }
        }
        // Member tags take precedence, and the top-level tagArray is used only when
        // member.tagArray is null. An empty member list still counts as present, so it blocks the
        // fallback and yields an empty tags list.
        if (member.tagArray != null) {
            user.tags = new ArrayList<>(member.tagArray);
        }
        if (user.tags == null && tagArray != null) {
            user.tags = new ArrayList<>(tagArray);
        }
        // mc supplies the address and the image list; images are converted like the lists above,
        // with null entries skipped.
        if (member != null && member.mc != null) {
            user.addr = member.mc.address;
            if (member.mc.mchpList != null) {
                user.images = new ArrayList<>();
                for (MemberBean.McBean.MchpBean mchp : member.mc.mchpList) {
                    if (mchp != null) {
                        user.images.add(mchp.toTrustedImage());
                    }
                }
            }
        }
        user.weixin = member.wechat;
        // Any privacy value other than 4 maps to false.
        user.weixinOnlyMine = member.wechatPrivacy == 4; // 仅自己可见
        user.qq = member.qq;
        user.qqOnlyMine = member.qqPrivacy == 4; // 仅自己可见
        user.linkMap = linkMap;
        // The IM id and password come only from appSetting; when it is absent, emId and emPwd stay
        // unset.
        if (appSetting != null) {
            user.emId = appSetting.imuserid;
            user.emPwd = appSetting.imuserpassword;
        }
        // Applied after memberCard so the top-level status wins whenever it was supplied.
        if (guanzhuStatus != -1) {
            user.followStatus = guanzhuStatus;
        }
        
        // 海报字段
        try {
            // The poster block sits inside a catch-all so a failure here cannot lose the rest of
            // the user. Fields assigned before the failing line keep their values and later ones
            // stay unset; for example, if formatting popularityCount throws, content, fans, follow
            // and qrcode are never set.
            user.posterCover = member.coverImg;
            // Joined with a slash: facePath "f/1" and faceName "a.png" give "f/1/a.png".
            user.posterFace = member.facePath + "/" + member.faceName;
            // True for any memberType above zero; 0 or negative values give false.
            user.posterCompany = user.type > 0;
            // Name, city and profession are read back from the user built above, so they carry the
            // same null-guarded values; cityName stays unset when nowCityObj was null.
            user.posterName = user.name;
            user.posterHonors = honors_str;
            user.posterCity = user.cityName;
            user.posterProfession = user.professionName;
            user.posterPopularity = NumberUtil.formatShort(user.popularityCount).toString();
            user.posterContent = NumberUtil.formatShort(user.objectCount).toString();
            user.posterFans = NumberUtil.formatShort(user.fansCount).toString();
            user.posterFollow = NumberUtil.formatShort(user.followCount).toString();
            user.posterQrcode = qrcode;
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        
        return user;
    }
    
    /**
     * Returns epoch milliseconds, or -1 when the string is null (trim throws), empty, or not in
     * the pattern; the error is printed and never rethrown. Trimming lets padded input parse, and
     * the lock is held only for the parse itself.
     */
    private long formatTime(String timeStr) {
        try {
            synchronized (sTimeFormat) {
                return sTimeFormat.parse(timeStr.trim()).getTime();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }
    
    /**
     * IM and notification settings; toTrustedUser reads only imuserid and imuserpassword from
     * here.
     */
    public static class AppSettingBean {
        public int uid;
        public long updatetime;
        public int comment;
        public int other;
        public int message;
        public int zan;
        public int unwifi;
        public int flag;
        public int hasim;
        public String imuserid;
        public String imuserpassword;
    }
    
    /**
     * Member record as sent by the server. toTrustedUser copies only a subset, and fields such as
     * email, xueli, major and the bgImg values are not read.
     */
    public static class MemberBean {
        public int id;
        public String username;
        public String pageUrl;
        public String phone;
        public int gender;
        public String genderStr;
        public String signature;
        public int bgImgShow;
        public int bgImgLock;
        public int bgImgAlign;
        public int bgImgRepeat;
        public String coverImg;
        public String coverImgUrl;
        public int nowProvince;
        public int nowCity;
        public int nowDistrict;
        public int homeProvince;
        public String homeProvinceName;
        public int homeCity;
        public String homeCityName;
        public int school;
        public String schoolName;
        public int xueli;
        public String major;
        public int graduateYear;
        public int memberType;
        public int recommendCount;
        public int articleCount;
        public int contentRecommendCount;
        public String email;
        public int homeViewCount;
        public int openFavorite;
        public String tags;
        /**
         * The location objects are read only for their name, and nowDistrictObj is not used by
         * toTrustedUser.
         */
        public NowProvinceObjBean nowProvinceObj;
        public NowCityObjBean nowCityObj;
        public NowDistrictObjBean nowDistrictObj;
        public ProfessionObjBean professionObj;
        public int profession;
        public List<String> tagArray;
        public long createTime;
        public int statusId;
        /**
         * facePath and faceName are joined into the poster face path; avatar is used separately
         * for the regular avatar.
         */
        public String facePath;
        public String faceName;
        public String avatar;
        public String descript;
        public String wechat;
        /**
         * Compared against 4 in toTrustedUser to set the matching only-mine flag, as is qqPrivacy.
         */
        public int wechatPrivacy;
        public String qq;
        public int qqPrivacy;
        public int popularityCount;
        public int productCount;
        public int fansCount;
        public int followingCount;
        public String link;
        public int openEmail;
        public McBean mc;
        public List<IndustryBean> industry;
        public List<NetHonor> honors;
        public int manager;
        public int pointCount;
        public List<NetDevice> devicesList;
        
        public static class NowProvinceObjBean {
            public int id;
            public int parent;
            public int level;
            public String name;
        }

        public static class NowCityObjBean {
            public int id;
            public int parent;
            public int level;
            public String name;
        }

        public static class NowDistrictObjBean {
            public int id;
            public int parent;
            public int level;
            public String name;
        }

        public static class ProfessionObjBean {
            public int id;
            public String name;
            public String nameEn;
        }
        
        public static class IndustryBean {
            public int id;
            public String name;
            public String nameEn;
            public int sort;
            public int statusId;
            public long createTime;
            
            /**
             * Copies only id and name; nameEn, sort, statusId and createTime are dropped.
             */
            public TrustedObjectCategory toTrustedObjectCategory() {
                TrustedObjectCategory objectCategory = new TrustedObjectCategory();
                objectCategory.id = id;
                objectCategory.name = name;
                return objectCategory;
            }
        }
        
        /**
         * Nested record under member; toTrustedUser reads only address and mchpList from it.
         */
        public static class McBean {
            public int memberId;
            public int type;
            public String name;
            public String website;
            public double longitude;
            public double latitude;
            public String contact;
            public String contactNumber;
            public String address;
            public int status;
            public String refuseReson;
            public String bakData;
            public MceBean mce;
            public List<MchpBean> mchpList;
            public long createTime;
            public long updateTime;
            
            public static class MceBean {
                public int memeberId;
                public String registerPath;
                public String registerNumber;
            }
            
            public static class MchpBean {
                public int id;
                public int memberId;
                public String name;
                public int sort;
                public String path;
                public String imageUrl;
                public String imageUrl1x;
                public String imageUrl2x;

                /**
                 * url receives the full imageUrl and thumbUrl the 1x variant; imageUrl2x is not
                 * used.
                 */
                public TrustedImage toTrustedImage() {
                    TrustedImage image = new TrustedImage();
                    image.url = imageUrl;
                    image.thumbUrl = imageUrl1x;
                    image.serverId = id;
                    image.serverName = name;
                    image.serverPath = path;
                    return image;
                }
            }
        }
    }
}
