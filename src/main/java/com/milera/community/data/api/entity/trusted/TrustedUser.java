/*
 * Holds a user profile as public fields, moves it across Android parcels and builds display
 * strings from it. The Parcel constructor and writeToParcel form one wire format: each field is
 * read in exactly the order it is written, so an added or reordered field must change both methods
 * at the same position or every later field shifts. CREATOR feeds the Parcel constructor, and copy
 * reuses both halves to clone the object. The formatting methods read cityName, the province
 * fields, professionName and industries, and use type greater than zero to pick the industry
 * branch over the profession branch.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.milera.community.lang.IntHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The annotation keeps shrinking tools from removing or renaming the class and its fields; every
 * field is public and set without checks.
 */
@Keep
public class TrustedUser implements Parcelable
{
    public long lastModify;
    public String appToken;
    public int id;
    public String name;
    public String avatarThumb;
    public String coverImageUrl;
    public String avatar;
    public String addr;
    public String provinceName;
    public String cityName;
    public String homeProvinceName;
    public String homeCityName;
    public String birthday;
    public String sessionTime;
    public String shareUrl;
    public String phone;
    /**
     * Any value above zero makes both profession and industry formatting methods treat this user
     * as a company and show industries instead of professionName.
     */
    public int type;
    public String recommender;
    public int sex;
    public String zcoolAge;
    public long nextModifyUsernameTime;
    public String signature;
    public String description;
    public int objectCount;
    public int fansCount;
    public int popularityCount;
    public int followCount;
    public int score;
    public int professionId;
    public String professionName;
    public int followStatus;
    public int schoolId;
    public String schoolName;
    /**
     * Typed lists like this one are parcelled with writeTypedList, so a null list is read back as
     * null rather than as an empty list.
     */
    public List<TrustedImage> images;
    public List<TrustedHonor> honors;
    public List<TrustedObjectCategory> industries;
    public String industriesFormatName;
    public List<TrustedObjectItem> previewObjects;
    public List<TrustedDevice> devices;
    public List<String> tags;
    public String distance;
    public String weixin;
    /**
     * Booleans are parcelled as a single byte, 1 for true and 0 for false, and read back as true
     * for any nonzero byte.
     */
    public boolean weixinOnlyMine;
    public String qq;
    public boolean qqOnlyMine;
    /**
     * Parcelled as an entry count followed by one two-element string array per entry; reading
     * always yields a map, so a null map comes back as an empty HashMap.
     */
    public Map<String, String> linkMap;
    public String emId,emPwd;
    public boolean hasBindPhone;
    public int statusId;
    public String warnText;
    /**
     * Parcelled as a count, then an int array only when the count is positive; a null or empty
     * list reads back as an empty ArrayList, never null.
     */
    public List<Integer> _studyLabelDefault;
    public String posterCover;
    public String posterFace;
    public boolean posterCompany;
    public String posterName;
    public String posterHonors;
    public String posterCity;
    public String posterProfession;
    public String posterPopularity;
    public String posterContent;
    public String posterFans;
    public String posterFollow;
    public String posterQrcode;

    /**
     * Leaves every field at its Java default, so lists and strings start null and counts start at
     * zero.
     */
    public TrustedUser(){}

    /**
     * Reached through CREATOR; each read must line up with the matching write in writeToParcel,
     * since the parcel carries no field names.
     */
    protected TrustedUser(Parcel in) {
        lastModify = in.readLong();
        appToken = in.readString();
        id = in.readInt();
        name = in.readString();
        avatarThumb = in.readString();
        coverImageUrl = in.readString();
        avatar = in.readString();
        addr = in.readString();
        provinceName = in.readString();
        cityName = in.readString();
        homeProvinceName = in.readString();
        homeCityName = in.readString();
        birthday = in.readString();
        sessionTime = in.readString();
        shareUrl = in.readString();
        phone = in.readString();
        type = in.readInt();
        recommender = in.readString();
        sex = in.readInt();
        zcoolAge = in.readString();
        nextModifyUsernameTime = in.readLong();
        signature = in.readString();
        description = in.readString();
        objectCount = in.readInt();
        fansCount = in.readInt();
        popularityCount = in.readInt();
        followCount = in.readInt();
        score = in.readInt();
        professionId = in.readInt();
        professionName = in.readString();
        followStatus = in.readInt();
        schoolId = in.readInt();
        schoolName = in.readString();
        // createTypedArrayList returns null for the null marker that writeTypedList writes, so a
        // list that was null stays null.
        images = in.createTypedArrayList(TrustedImage.CREATOR);
        honors = in.createTypedArrayList(TrustedHonor.CREATOR);
        industries = in.createTypedArrayList(TrustedObjectCategory.CREATOR);
        industriesFormatName = in.readString();
        previewObjects = in.createTypedArrayList(TrustedObjectItem.CREATOR);
        devices = in.createTypedArrayList(TrustedDevice.CREATOR);
        tags = in.createStringArrayList();
        distance = in.readString();
        weixin = in.readString();
        weixinOnlyMine = in.readByte() != 0;
        qq = in.readString();
        qqOnlyMine = in.readByte() != 0;
        // Built before the count is read so linkMap is non-null even when zero entries follow.
        Map<String,String> link = new HashMap<>();
        int count = in.readInt();
        if (count>0){
            for (int i=0;i<count;i++){
                // readStringArray fills a preallocated array, so its length must match the two
                // strings the writer puts out per entry.
                String[] strs = new String[2];
                in.readStringArray(strs);
                link.put(strs[0],strs[1]);
            }
        }
        linkMap = link;
        emId = in.readString();
        emPwd = in.readString();
        hasBindPhone = in.readByte() != 0;
        statusId = in.readInt();
        warnText = in.readString();
        // count is reused for the label list; the int array is present in the parcel only when
        // this value is positive, matching the writer.
        count = in.readInt();
        if (count>0){
            int[] list = new int[count];
            in.readIntArray(list);
            _studyLabelDefault = IntHelper.toList(list);
        }else {
            _studyLabelDefault = new ArrayList<>();
        }
        posterCover = in.readString();
        posterFace = in.readString();
        posterCompany = in.readByte() != 0;
        posterName = in.readString();
        posterHonors = in.readString();
        posterCity = in.readString();
        posterProfession = in.readString();
        posterPopularity = in.readString();
        posterContent = in.readString();
        posterFans = in.readString();
        posterFollow = in.readString();
        posterQrcode = in.readString();
    }

    /** A deep copy, made by writing this user to a parcel and reading it back. */
    public TrustedUser copy() {
        // Parcel.obtain hands out a pooled parcel; the finally block returns it even if reading
        // throws.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            // Writing leaves the cursor at the end of the data; rewinding to zero lets the
            // constructor read from the first field instead of past the end.
            parcel.setDataPosition(0);
            return CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the format the Parcel constructor reads; keep the two lists aligned
        // field for field.
        dest.writeLong(lastModify);
        dest.writeString(appToken);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(avatarThumb);
        dest.writeString(coverImageUrl);
        dest.writeString(avatar);
        dest.writeString(addr);
        dest.writeString(provinceName);
        dest.writeString(cityName);
        dest.writeString(homeProvinceName);
        dest.writeString(homeCityName);
        dest.writeString(birthday);
        dest.writeString(sessionTime);
        dest.writeString(shareUrl);
        dest.writeString(phone);
        dest.writeInt(type);
        dest.writeString(recommender);
        dest.writeInt(sex);
        dest.writeString(zcoolAge);
        dest.writeLong(nextModifyUsernameTime);
        dest.writeString(signature);
        dest.writeString(description);
        dest.writeInt(objectCount);
        dest.writeInt(fansCount);
        dest.writeInt(popularityCount);
        dest.writeInt(followCount);
        dest.writeInt(score);
        dest.writeInt(professionId);
        dest.writeString(professionName);
        dest.writeInt(followStatus);
        dest.writeInt(schoolId);
        dest.writeString(schoolName);
        dest.writeTypedList(images);
        dest.writeTypedList(honors);
        dest.writeTypedList(industries);
        dest.writeString(industriesFormatName);
        dest.writeTypedList(previewObjects);
        dest.writeTypedList(devices);
        dest.writeStringList(tags);
        dest.writeString(distance);
        dest.writeString(weixin);
        dest.writeByte((byte) (weixinOnlyMine ? 1 : 0));
        dest.writeString(qq);
        dest.writeByte((byte) (qqOnlyMine ? 1 : 0));
        // A null map is written as count zero, so no entries follow and the reader builds an empty
        // map.
        int count = linkMap!=null? linkMap.size() : 0;
        dest.writeInt(count);
        if (count > 0){
            for (Map.Entry<String,String> entry : linkMap.entrySet()){
                // Each entry goes out as its own two-element array; for example a map of k to v
                // writes count 1 and then the array [k, v].
                dest.writeStringArray(new String[]{entry.getKey(),entry.getValue()});
            }
        }
        dest.writeString(emId);
        dest.writeString(emPwd);
        dest.writeByte((byte) (hasBindPhone ? 1 : 0));
        dest.writeInt(statusId);
        dest.writeString(warnText);
        // A null list is written as zero and its array is skipped, so reader and writer agree on
        // whether an array follows.
        count = _studyLabelDefault!=null? _studyLabelDefault.size() : 0;
        dest.writeInt(count);
        if (count > 0){
            dest.writeIntArray(IntHelper.toArray(_studyLabelDefault));
        }
        dest.writeString(posterCover);
        dest.writeString(posterFace);
        dest.writeByte((byte) (posterCompany ? 1 : 0));
        dest.writeString(posterName);
        dest.writeString(posterHonors);
        dest.writeString(posterCity);
        dest.writeString(posterProfession);
        dest.writeString(posterPopularity);
        dest.writeString(posterContent);
        dest.writeString(posterFans);
        dest.writeString(posterFollow);
        dest.writeString(posterQrcode);
    }

    /**
     * Factory used by the system and by copy; newArray only allocates, leaving every slot null.
     */
    public static final Creator<TrustedUser> CREATOR = new Creator<TrustedUser>() {
        @Override
        public TrustedUser createFromParcel(Parcel in) {
            return new TrustedUser(in);
        }

        @Override
        public TrustedUser[] newArray(int size) {
            return new TrustedUser[size];
        }
    };

    /**
     * Default separators: " | " between the city and the second part, "/" between industry names.
     */
    public String getStandardCityProfessionIndustryFormatText(){
        return getStandardCityProfessionIndustryFormatText(" | ","/");
    }
    /**
     * Builds up to two parts, cityName if non-empty and then either joined industry names (type
     * above zero) or professionName, and joins them with separator. Example: cityName "C", type 1
     * and industries named "D" and "E" give "C | D/E"; type 0 with professionName "P" gives "C |
     * P".
     */
    public String getStandardCityProfessionIndustryFormatText(String separator,String separator2){
        final boolean isCompany = type > 0;
        List<String> strings = new ArrayList<>();
        if (!TextUtils.isEmpty(cityName)) strings.add(cityName);
        if (isCompany){
            // A non-null industries list wins even when it is empty, in which case
            // industriesFormatName is not consulted and only the city remains.
            if (industries != null){
                List<String> _list = new ArrayList<>();
                for (TrustedObjectCategory in : industries){
                    if (in != null) _list.add(in.name);
                }
                String _text = TextUtils.join(separator2,_list);
                if (!TextUtils.isEmpty(_text)){
                    strings.add(_text);
                }
            }else if (!TextUtils.isEmpty(industriesFormatName)){
                strings.add(industriesFormatName);
            }
        }else {
            if (!TextUtils.isEmpty(professionName)) strings.add(professionName);
        }
        return TextUtils.join(separator,strings);
    }
    public String getStandardProfessionIndustryFormatText(){
        return getStandardProfessionIndustryFormatText("/");
    }
    /**
     * For companies it returns industry names joined by separator, else industriesFormatName, else
     * an empty string; other users get professionName as is, which is null when unset.
     */
    public String getStandardProfessionIndustryFormatText(String separator){
        final boolean isCompany = type > 0;
        if (isCompany){
            if (industries != null){
                List<String> result = new ArrayList<>();
                for (TrustedObjectCategory in : industries){
                    if (in != null) result.add(in.name);
                }
                return TextUtils.join(separator,result);
            }else if (!TextUtils.isEmpty(industriesFormatName)){
                return industriesFormatName;
            }
            return "";
        }else {
            return professionName;
        }
    }

    public String getProvinceCityFormatText(){
        return getProvinceCityFormatText("　");
    }
    /**
     * Skips an empty province or city; both empty yields an empty string, and a single part is
     * returned alone with no separator.
     */
    public String getProvinceCityFormatText(String separator){
        List<String> strings = new ArrayList<>();
        if (!TextUtils.isEmpty(provinceName)) strings.add(provinceName);
        if (!TextUtils.isEmpty(cityName)) strings.add(cityName);
        return TextUtils.join(separator,strings);
    }

    public String getHomeProvinceCityFormatText(){
        return getHomeProvinceCityFormatText("　");
    }
    /**
     * Same rule as getProvinceCityFormatText, applied to the home province and home city fields.
     */
    public String getHomeProvinceCityFormatText(String separator){
        List<String> strings = new ArrayList<>();
        if (!TextUtils.isEmpty(homeProvinceName)) strings.add(homeProvinceName);
        if (!TextUtils.isEmpty(homeCityName)) strings.add(homeCityName);
        return TextUtils.join(separator,strings);
    }
}
