// Stand-in for the Umeng social SDK's image (com.umeng.socialize, not served): holds the image url
// or path.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String mUrl;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public String toUrl() {
        return mUrl;
    }
}
