/*
 * A content or file URI resource whose lookups go through the ContentResolver of
 * CommonUtils.appContext, which must be set before the name or size is asked for. Only the Uri
 * goes through a Parcel. Validity rests solely on the cached size, so isResourceValid stays false
 * until setResourceSize stores a positive value.
 */
package com.renvozo.puff;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.pay.CommonUtils;
import puff.log.PuffLog;

import java.io.FileNotFoundException;
import java.io.IOException;

public class PuffResourceUri extends PuffResource {
	private Uri uri;

	@SuppressWarnings("unused")
	private PuffResourceUri() {
	}

	public PuffResourceUri(Uri uri) {
		this.uri = uri;
	}

	public PuffResourceUri(Parcel in) {
		uri = in.readParcelable(Uri.class.getClassLoader());
	}

	public static final Creator<PuffResourceUri> CREATOR = new Creator<PuffResourceUri>() {
		@Override
		public PuffResourceUri createFromParcel(Parcel in) {
			return new PuffResourceUri(in);
		}

		@Override
		public PuffResourceUri[] newArray(int size) {
			return new PuffResourceUri[size];
		}
	};

	/**
	 * @return 文件路径
	 */
	@Override
	public String getResourcePath() {
		return uri.toString();
	}

	/**
	 * @return 文件名
	 */
	@Override
	public String getResourceName() {
		ContentResolver contentResolver = CommonUtils.appContext.getContentResolver();
		String name = null;
		// local resource name
		if (uri.getScheme() != null && uri.getScheme().equals("content")) {
			Cursor cursor = contentResolver.query(uri, null, null, null, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (name == null) {
			name = uri.getPath();
			// For "/x/y/photo.png" the cut is the last slash and the name becomes "photo.png"; a
			// path with no slash is returned whole.
			int cut = name.lastIndexOf('/');
			if (cut != -1) {
				name = name.substring(cut + 1);
			}
		}
		return name;
	}

	/**
	 * @return 获取文件大小
	 */
	@Override
	public long getResourceSize() {
		// A cached positive size wins; otherwise the descriptor's stat size is used, which stays 0
		// when no descriptor opens or FileNotFoundException is thrown.
		if(this.resourceSize > 0){
			return this.resourceSize;
		}
		ContentResolver contentResolver = CommonUtils.appContext.getContentResolver();
		ParcelFileDescriptor pFD = null;
		long pictureSize = 0;
		try {
			pFD = contentResolver.openFileDescriptor(uri, "r");
			if (pFD != null) {
				pictureSize = pFD.getStatSize();
			} else {
				PuffLog.info("Cannot open file descriptor for: " + uri);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so any descriptor that was opened is released before returning.
			if (pFD != null) {
				try {
					pFD.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return pictureSize;
	}

	/**
	 * @return 获取文件后缀名
	 */
	@Override
	public String getResourceSuffix() {
	    if (!TextUtils.isEmpty(resourceSuffix)) {
		    return resourceSuffix;
	    }
		if (CommonUtils.appContext == null || uri == null) {
			return null;
		}

		// After an explicit suffix, the provider's MIME type is mapped to an extension, e.g.
		// "image/jpeg" gives "jpg". Only without a MIME type is the text after the last dot of the
		// file name used, and a dot at index 0 still counts.
		String mimeType = CommonUtils.appContext.getContentResolver().getType(uri);
		if (mimeType == null) {
			String filePath = uri.getPath();
			if (!TextUtils.isEmpty(filePath)) {
				int extIndex = filePath.lastIndexOf('.');
				// With no slash, lastIndexOf('/') is -1, so any dot qualifies, e.g. "a.txt" gives
				// "txt"; with no dot, -1 > -1 is false and null follows.
				if (extIndex > filePath.lastIndexOf('/')) {
					return filePath.substring(extIndex + 1);
				}
			}
			return null;
		}
		// Gives null when the MIME type has no known extension.
		return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
	}

	public Uri getUri() {
		return uri;
	}

	@Override
	public boolean isResourceValid() {
		return resourceSize > 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(uri, flags);
	}
}
