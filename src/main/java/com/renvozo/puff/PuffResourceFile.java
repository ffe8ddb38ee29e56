/*
 * A file-path resource of which only the path goes through a Parcel. Name, size, suffix and
 * validity are derived from the path on each call unless an explicit suffix or size was set.
 */
package com.renvozo.puff;

import android.os.Parcel;
import android.text.TextUtils;

import java.io.File;

public class PuffResourceFile extends PuffResource {
	private String filePath;

	@SuppressWarnings("unused")
	private PuffResourceFile() {
	}

	public PuffResourceFile(String filePath) {
		this.filePath = filePath;
	}

	public PuffResourceFile(Parcel in) {
		filePath = in.readString();
	}

	public static final Creator<PuffResourceFile> CREATOR = new Creator<PuffResourceFile>() {
		@Override
		public PuffResourceFile createFromParcel(Parcel in) {
			return new PuffResourceFile(in);
		}

		@Override
		public PuffResourceFile[] newArray(int size) {
			return new PuffResourceFile[size];
		}
	};

	/**
	 * @return 文件路径
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @return 文件名
	 */
	@Override
	public String getResourceName() {
		File file = new File(filePath);
		return file.getName();
	}

	@Override
	public String getResourcePath() {
		return filePath;
	}

	/**
	 * @return 获取文件大小
	 */
	@Override
	public long getResourceSize() {
		// A size set through setResourceSize wins; otherwise it is read from disk, giving 0 for an
		// empty path or for anything that is not a regular file, such as a directory.
		if(this.resourceSize > 0){
			return this.resourceSize;
		}
		
		long filesize = 0;
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.isFile()) {
				filesize = file.length();
			}
		}
		return filesize;
	}

	/**
	 * @return 获取文件后缀名
	 */
	@Override
	public String getResourceSuffix() {
		String pathSuffix = null;
		// An explicit suffix wins. Otherwise the suffix is the text after the last dot in the file name, e.g.
		// "/sdcard/a.jpg" gives "jpg". A dot at index 0 counts as no suffix.
		if(!TextUtils.isEmpty(resourceSuffix))
			return resourceSuffix;
		if (!TextUtils.isEmpty(filePath)) {
			int extIndex = filePath.lastIndexOf('.');
			// Requiring the dot after the last slash skips dots in directory names, e.g. "/a.b/c"
			// has its dot at 2 and slash at 3, so it gives null.
			if (extIndex > 0 && extIndex > filePath.lastIndexOf('/')) {
				pathSuffix = filePath.substring(extIndex + 1);
			}
		}
		return pathSuffix;
	}

	@Override
	public boolean isResourceValid() {
		// exists() is also true for a directory, so a directory path counts as valid.
		return !TextUtils.isEmpty(filePath)
		       && new File(filePath).exists();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filePath);
	}
}
