/*
 * Carries a music item on top of the SDK media object: a playback duration, a data URL and an HD
 * data URL. It moves through an Android Parcel. The parcel constructor reads these fields right
 * after the superclass state, in the order writeToParcel writes them, and CREATOR rebuilds
 * instances that way.
 */
package com.renvozo.libmtsns.SinaWeibo.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibo.sdk.api.MediaObject;

@Deprecated
public class MusicObject extends MediaObject {

  public int duration;
  public String dataUrl;
  public String dataHdUrl;

  public MusicObject() {
  }

  public MusicObject(Parcel parcel) {
    super(parcel);
    // The read order must match writeToParcel exactly, or the strings and the int land in the
    // wrong fields.
    dataUrl = parcel.readString();
    dataHdUrl = parcel.readString();
    duration = parcel.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
    parcel.writeString(dataUrl);
    parcel.writeString(dataHdUrl);
    parcel.writeInt(duration);
  }

  public static final Parcelable.Creator<MusicObject> CREATOR = new Parcelable.Creator() {
    @Override
    public MusicObject createFromParcel(Parcel parcel) {
      return new MusicObject(parcel);
    }

    @Override
    public MusicObject[] newArray(int i) {
      return new MusicObject[i];
    }
  };
}
