/*
 * One block of rich content; its type constant tells which of the item fields holds the data:
 * text, strong text, image or video.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedContentItem {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_STRONG_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;

    /**
     * Holds one of the TYPE_ constants above.
     */
    public int type;
    public CharSequence description;
    public TrustedText itemText;
    public TrustedStrongText itemStrong;
    public TrustedImage itemImage;
    public TrustedVideo itemVideo;

}
