/*
 * Extends PuffBean with an optional suffix override and passes each constructor straight to the
 * matching superclass constructor; the deprecated ones take a file path string, the others a
 * PuffResource.
 */
package com.renvozo.puff.meitu;

import android.text.TextUtils;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffResource;

public class MPuffBean extends PuffBean {

	private String extraSuffix;

	@Override
	public String getFileSuffix() {
		// A null or empty override falls back to the superclass suffix, so setSuffix(null) or
		// setSuffix("") clears it.
		if (TextUtils.isEmpty(extraSuffix)) {
			return super.getFileSuffix();
		}
		return extraSuffix;
	}

	public void setSuffix(String suffix) {
		extraSuffix = suffix;
	}

	@Deprecated
	public MPuffBean(String url, String filePath) {
		super(url, filePath);
	}

	@Deprecated
	public MPuffBean(String url, String filePath, PuffFileType fileType) {
		super(url, filePath, fileType);
	}

	@Deprecated
	public MPuffBean(String url, String filePath, PuffOption puffOption) {
		super(url, filePath, puffOption);
	}

	@Deprecated
	public MPuffBean(String url, String filePath, PuffFileType fileType, PuffOption puffOption) {
		super(url, filePath, fileType, puffOption);
	}

	/**
	 * These take a PuffResource, so the source can be a file path or a content URI resource.
	 */
	public MPuffBean(String url, PuffResource puffResource) {
		super(url, puffResource);
	}

	public MPuffBean(String url, PuffResource puffResource, PuffFileType fileType) {
		super(url, puffResource, fileType);
	}

	public MPuffBean(String url, PuffResource puffResource, PuffOption puffOption) {
		super(url, puffResource, puffOption);
	}

	public MPuffBean(String url, PuffResource puffResource, PuffFileType fileType, PuffOption puffOption) {
		super(url, puffResource, fileType, puffOption);
	}
}
