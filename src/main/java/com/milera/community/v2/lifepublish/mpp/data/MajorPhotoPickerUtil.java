/*
 * Holds one public string key, EXTRA_NEW_ONE; the private constructor prevents instances.
 */
package com.milera.community.v2.lifepublish.mpp.data;

public class MajorPhotoPickerUtil {

    private static final String TAG = "MajorPhotoPickerUtil";

    public static final String EXTRA_NEW_ONE = "extra_new_one";

    private MajorPhotoPickerUtil(){
        super();
    }

}
