/*
 * Moves a title, content, target URL and image string through an Android Bundle. writeToBundle
 * also stores a marker entry, and readFromBundle rebuilds the object only from bundles that carry
 * it.
 */
package com.milera.inkstone.ext.share.process.entity;

import android.os.Bundle;

import timber.log.Timber;

public class ImageTextShareQzoneParams {

    private static final String _LOCAL_FLAG_KEY = "__inkstone_local_flag";
    private static final String _LOCAL_FLAG_VALUE = "ImageTextShareQzoneParams";

    public String title;
    public String content;
    public String targetUrl;
    public String image;

    public void writeToBundle(Bundle bundle) {
        if (bundle == null) {
            Timber.e("bundle is null");
            return;
        }

        // The marker is what readFromBundle checks; the four fields may be null and are stored as
        // is.
        bundle.putString(_LOCAL_FLAG_KEY, _LOCAL_FLAG_VALUE);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("image", image);
    }

    public static ImageTextShareQzoneParams readFromBundle(Bundle bundle) {
        if (bundle == null) {
            Timber.e("bundle is null");
            return null;
        }

        // A missing or different marker gives null, even if the title and other keys exist;
        // calling equals on the constant keeps a missing marker from throwing.
        if (!_LOCAL_FLAG_VALUE.equals(bundle.getString(_LOCAL_FLAG_KEY))) {
            Timber.e("%s not match: %s", _LOCAL_FLAG_KEY, bundle.getString(_LOCAL_FLAG_KEY));
            return null;
        }

        ImageTextShareQzoneParams params = new ImageTextShareQzoneParams();
        params.title = bundle.getString("title");
        params.content = bundle.getString("content");
        params.targetUrl = bundle.getString("targetUrl");
        params.image = bundle.getString("image");
        return params;
    }
}
