/*
 * Upload reply for one image: id, size, name, paths, URL, and error and success texts.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.Keep;

@Keep
public class TrustedPic {

    public int imageid;

    public String error;

    public int size;

    public String name;

    public String path;

    public String success;

    public String imagePath;

    public String imageUrl;

}
