/*
 * Carries per-upload settings: user agent, token request URL, keep-suffix flag, MIME type, maps of
 * extras, extra fields and extra headers, and a ready callback. Only userAgent and extraData
 * travel through a Parcel, so a parcelled instance, including one from copy(), keeps just those
 * two, and copy() also passes on the same readyHandler. The maps are handed out directly, so
 * callers change this option's own state.
 */
package com.renvozo.puff;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class PuffOption implements Parcelable {
	private String        userAgent;
	private String        requestTokenUrl;
	private boolean                keepSuffix = false;
	/**
	 * Not parcelled, so a copy starts from this default again.
	 */
	public                String   mimeType   = "application/octet-stream";
	public final          HashMap<String, Object> extraData  = new HashMap<>();  // 扩展字段
	private final         HashMap<String, Object> extraField = new HashMap<>();
	public final          HashMap<String, String> extraHeaders =new HashMap<>();
	public ReadyHandler    readyHandler;

	public PuffOption() {
	}

	/**
	 * Reads in the order writeToParcel writes: the user agent, then the serialized map. A null map
	 * leaves the final extraData empty instead of replacing it.
	 */
	public PuffOption(Parcel in) {
		userAgent = in.readString();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> extraData = (HashMap<String, Object>) in.readSerializable();
		if (extraData != null) {
			this.extraData.putAll(extraData);
		}
	}

	public static final Creator<PuffOption> CREATOR = new Creator<PuffOption>() {
		@Override
		public PuffOption createFromParcel(Parcel in) {
			return new PuffOption(in);
		}

		@Override
		public PuffOption[] newArray(int size) {
			return new PuffOption[size];
		}
	};

	public boolean containsExtra(String key) {
		return extraData.containsKey(key);
	}

	public PuffOption copy() {
		Parcel     parcel = Parcel.obtain();
		// Write, rewind to position 0 so the constructor reads from the start, then recycle the
		// temporary Parcel.
		writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		PuffOption option = new PuffOption(parcel);
		parcel.recycle();
		// The handler is not parcelled, so the copy is given the same reference by hand.
		option.readyHandler=readyHandler;
		return option;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Object getExtra(String key) {
		return extraData.get(key);
	}

	public Object getExtraField(String key) {
		return extraField.get(key);
	}

	public Map<String, Object> getExtraFields() {
		return extraField;
	}

	public Map<String, String> getExtraHeaders() {
		return extraHeaders;
	}

	public String getRequestTokenUrl() {
		return requestTokenUrl;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public boolean isKeepSuffix() {
		return keepSuffix;
	}

	public void putExtra(String key, Object value) {
		extraData.put(key, value);
	}

	public void putExtraField(String key, Object value) {
		extraField.put(key, value);
	}

    public void putExtraHeader(String key, String value) {
	    extraHeaders.put(key, value);
    }

	/**
	 * 默认情况下不保留原文件后缀
	 *
	 * @param keepSuffix 默认为 false,不保留
	 */
	public void setKeepSuffix(boolean keepSuffix) {
		this.keepSuffix = keepSuffix;
	}

	public void setRequestTokenUrl(String requestTokenUrl) {
		this.requestTokenUrl = requestTokenUrl;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	@Override
	public String toString() {
		return "PuffOption{" +
				"userAgent='" + userAgent + '\'' +
				", extraData=" + extraData +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userAgent);
		dest.writeSerializable(extraData);
	}

	public interface ReadyHandler{
		void onReady();
	}
}
