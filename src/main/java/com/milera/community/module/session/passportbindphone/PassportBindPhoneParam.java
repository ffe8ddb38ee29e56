/*
 * Carries the state of a phone-binding flow between screens as a Parcelable: the user, whether
 * they are new, an optional third-party login identity, and the contact, username and token
 * fields. The code in thirdPlatform drives three lookups that each recognise codes 2, 3 and 6,
 * returning true, a logo or a display name, and false or null for anything else. copy duplicates
 * every field, and writeToParcel and readFromParcel must walk the fields in the same order because
 * the Parcel stores no names.
 */
package com.milera.community.module.session.passportbindphone;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.milera.community.R;
import com.milera.androidxx.util.ContextUtil;

public class PassportBindPhoneParam implements Parcelable{

    public int userId;
    public boolean isNew;

    // third platform codes: 2 = Weibo, 3 = QQ, 6 = WeChat
    public int thirdPlatform;
    public String thirdUid;

    public String phone;
    public String email;
    public String username;
    public String token;
    /**
     * True on a freshly constructed object; copy and readFromParcel overwrite it with the source's
     * value.
     */
    public boolean needInputPassport = true;

    public boolean autoRedirectWhenUnbind;


    public boolean hasThirdPlatform(){
        switch (thirdPlatform){
            case 3:
            case 2:
            case 6:
                return true;
        }
        return false;
    }

    /**
     * Loads the drawable through the context from ContextUtil.getContext(), so no Activity is
     * needed; any code other than 2, 3 or 6 gives null.
     */
    public Drawable getThirdPlatformLogo(){
        switch (thirdPlatform){
        case 3:
            return ContextCompat.getDrawable(ContextUtil.getContext(), R.drawable.zcool_ic_thirdplatform_bind_phone_qq);
        case 2:
            return ContextCompat.getDrawable(ContextUtil.getContext(),R.drawable.zcool_ic_thirdplatform_bind_phone_weibo);
        case 6:
            return ContextCompat.getDrawable(ContextUtil.getContext(),R.drawable.zcool_ic_thirdplatform_bind_phone_wechat);
        default:
            return null;
        }
    }

    public String getThirdPlatformName(){
        switch (thirdPlatform){
            case 3:
                return "QQ";
            case 2:
                return "微博";
            case 6:
                return "微信";
            default:
                return null;
        }
    }

    /**
     * Strings are shared rather than duplicated, which is harmless since String is immutable; a
     * new field must be added here as well as to both parcel methods.
     */
    public PassportBindPhoneParam copy(){
        PassportBindPhoneParam copy = new PassportBindPhoneParam();
        copy.userId = this.userId;
        copy.isNew = this.isNew;
        copy.thirdPlatform = this.thirdPlatform;
        copy.thirdUid = this.thirdUid;
        copy.phone = this.phone;
        copy.email = this.email;
        copy.username = this.username;
        copy.token = this.token;
        copy.needInputPassport = this.needInputPassport;
        copy.autoRedirectWhenUnbind = this.autoRedirectWhenUnbind;
        return copy;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats any nonzero value
        // as true.
        dest.writeInt(this.isNew?1:0);
        dest.writeInt(this.thirdPlatform);
        dest.writeString(this.thirdUid);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.username);
        dest.writeString(this.token);
        dest.writeInt(this.needInputPassport?1:0);
        dest.writeInt(this.autoRedirectWhenUnbind?1:0);
    }

    /**
     * Must read in exactly the order writeToParcel wrote; swapping two reads shifts every later
     * value, for example putting the isNew int into userId.
     */
    public void readFromParcel(Parcel source){
        this.userId = source.readInt();
        this.isNew = source.readInt()!=0;
        this.thirdPlatform = source.readInt();
        this.thirdUid = source.readString();
        this.phone = source.readString();
        this.email = source.readString();
        this.username = source.readString();
        this.token = source.readString();
        this.needInputPassport = source.readInt()!=0;
        this.autoRedirectWhenUnbind = source.readInt()!=0;
    }

    public static final Parcelable.Creator<PassportBindPhoneParam> CREATOR = new Parcelable.Creator<PassportBindPhoneParam>() {
        @Override
        public PassportBindPhoneParam createFromParcel(Parcel source) {
            PassportBindPhoneParam param = new PassportBindPhoneParam();
            param.readFromParcel(source);
            return param;
        }

        @Override
        public PassportBindPhoneParam[] newArray(int size) {
            return new PassportBindPhoneParam[size];
        }
    };
}
