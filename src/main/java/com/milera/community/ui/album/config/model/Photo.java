/*
 * A Serializable contract for one media item. It exposes size, width, height, duration, path and a
 * video or local-file flag, and the first four and path can also be set. The Context overload of
 * getUri returns an android Uri, and the other returns a string.
 */
package com.milera.community.ui.album.config.model;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public interface Photo extends Serializable {
    long getDurationTime();

    int getHeight();

    String getPath();

    long getSize();

    Uri getUri(Context context);

    String getUri();

    int getWidth();

    boolean isLocalFile();

    boolean isVideo();

    void setDurationTime(long durationTime);

    void setHeight(int height);

    void setPath(String path);

    void setSize(long size);

    void setWidth(int width);
}
