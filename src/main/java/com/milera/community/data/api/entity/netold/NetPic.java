package com.milera.community.data.api.entity.netold;

import android.text.TextUtils;

import com.milera.community.data.api.entity.trusted.TrustedPic;

/**
 * The upload server's answer for one picture; error is set when the upload was refused.
 */
public class NetPic {
    public int imageid;
    public String error;
    public int size;
    public String name;
    public String path;
    public String success;
    public String imagePath;
    public String imageUrl;

    public boolean isValid() {
        return TextUtils.isEmpty(error) && (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(imagePath) || !TextUtils.isEmpty(imageUrl));
    }

    public TrustedPic toTrustedPic() {
        TrustedPic pic = new TrustedPic();
        pic.imageid = imageid;
        pic.error = error;
        pic.size = size;
        pic.name = name;
        pic.path = path;
        pic.success = success;
        pic.imagePath = imagePath;
        pic.imageUrl = imageUrl;
        return pic;
    }
}
