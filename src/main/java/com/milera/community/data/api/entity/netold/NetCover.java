/*
 * Holds a cover's path and name.
 */
package com.milera.community.data.api.entity.netold;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class NetCover {
    public String coverPath;
    public String coverName;

    /**
     * Valid only when both coverPath and coverName are non-null and non-empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(coverPath) && !TextUtils.isEmpty(coverName);
    }
}
