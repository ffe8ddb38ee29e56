/*
 * Holds UI preferences that go through a Parcel: whether to load images on metered networks, the
 * last version for which each tip or dialog was shown, and the last study position.
 */
package com.milera.community.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class Settings implements Parcelable {

    /**
     * True for a newly built object; the parcel constructor overwrites it with the stored value.
     */
    public boolean loadMeteredImage = true;
    public int lastShowStudyLabelTipVersion;
    public int lastShowTabStudyTipVersion;
    public StudyLastInfo studyLastInfo;
    @Deprecated
    public int lastShowGuessUlikePullRefreshTipVersion;
    public int lastShowHomeAudioUpdateTip;
    public int lastShowMineMyAudioTip;
    public int lastShowPrivacyDialogVersion;

    public Settings() {
    }

    protected Settings(Parcel in) {
        // The boolean travels as a byte, and any nonzero value means true; each field is read in
        // the order writeToParcel writes it.
        this.loadMeteredImage = in.readByte() != 0;
        this.lastShowStudyLabelTipVersion = in.readInt();
        this.lastShowTabStudyTipVersion = in.readInt();
        this.studyLastInfo = in.readParcelable(StudyLastInfo.class.getClassLoader());
        this.lastShowGuessUlikePullRefreshTipVersion = in.readInt();
        this.lastShowHomeAudioUpdateTip = in.readInt();
        this.lastShowMineMyAudioTip = in.readInt();
        this.lastShowPrivacyDialogVersion = in.readInt();
    }

    public static final Creator<Settings> CREATOR = new Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel in) {
            return new Settings(in);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.loadMeteredImage ? 1 : 0));
        dest.writeInt(this.lastShowStudyLabelTipVersion);
        dest.writeInt(this.lastShowTabStudyTipVersion);
        dest.writeParcelable(this.studyLastInfo, flags);
        // The deprecated field still occupies its slot; dropping this write without dropping the
        // matching read would shift every later field.
        dest.writeInt(this.lastShowGuessUlikePullRefreshTipVersion);
        dest.writeInt(this.lastShowHomeAudioUpdateTip);
        dest.writeInt(this.lastShowMineMyAudioTip);
        dest.writeInt(this.lastShowPrivacyDialogVersion);
    }
}
