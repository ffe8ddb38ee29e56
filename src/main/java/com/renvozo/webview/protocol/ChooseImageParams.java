/*
 * Holds the image-picker options a page sends, read by Gson from the keys named in SerializedName.
 * By default it picks one original-size image from the album or camera, using the back camera. The
 * constructor that takes MediaChooserParams copies the count range, same-selected flag, upload
 * tips, extra data and camera, and leaves the other fields at their defaults. The min and max
 * getters derive the effective limits from countRange and count, and getFrontCamera derives the
 * camera choice.
 */
package com.renvozo.webview.protocol;

import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.protocol.media.ChooseMediaProtocol;
import com.renvozo.webview.utils.UnProguard;

public final class ChooseImageParams implements UnProguard {

    /** 允许最少选择几张 */
    public int getMinCount() {
        // Reads the first element unchecked, so countRange must hold at least one element.
        return countRange[0];
    }

    /** 允许最多选择几张 */
    public int getMaxCount() {
        // The upper bound is the larger of countRange[1] and count, so count can widen the limit
        // but never narrow it: with countRange {1, 3}, count 5 gives 5 and count 2 gives 3.
        if (countRange[1] < count) {
            return count;
        } else {
            return countRange[1];
        }
    }

    @SerializedName("countRange")
    private Integer[] countRange = {1, 1};

    @SerializedName("count")
    private int count = 1;

    @SerializedName("sizeType")
    private String sizeType = "original";

    @SerializedName("sourceType")
    private String[] sourceType = new String[]{"album", "camera"};

    /**
     * 是否使用系统原生相册
     */
    @SerializedName("useSystemAlbum")
    private boolean useSystemAlbum;

    @SerializedName("sameSelected")
    private boolean sameSelected;
    /**
     * 是否显示自制选择图片的上传 tips
     */
    @SerializedName("showUploadTips")
    private boolean showUploadTips;
    /**
     * 附加业务数据
     */
    @SerializedName("extraBizData")
    private String extraBizData = "";

    @SerializedName("camera")
    private String camera = "back";

    /**
     * 是否来自前置摄像头
     */
    public boolean getFrontCamera() {
        // Any value other than exactly back, including null, counts as the front camera.
        return !"back".equals(camera);
    }

    public ChooseImageParams(ChooseMediaProtocol.MediaChooserParams mediaChooserParams) {
        this();
        // The chooser's count range array replaces the default one, so the min and max getters
        // read it from then on.
        setCountRange$library_release(mediaChooserParams.getCountRange());
        setSameSelected(mediaChooserParams.getSameSelected());
        setShowUploadTips(mediaChooserParams.getShowUploadTips());
        setExtraBizData(mediaChooserParams.getExtraBizData());
        setCamera(mediaChooserParams.getCamera());
    }

    public ChooseImageParams() {

    }

    public String getCamera() {
        return camera;
    }

    public Integer[] getCountRange$library_release() {
        return countRange;
    }

    public String getExtraBizData() {
        return extraBizData;
    }

    public boolean getSameSelected() {
        return sameSelected;
    }

    public boolean getShowUploadTips() {
        return showUploadTips;
    }

    public String getSizeType() {
        return sizeType;
    }

    public String[] getSourceType() {
        return sourceType;
    }

    public boolean getUseSystemAlbum() {
        return useSystemAlbum;
    }

    public void setCamera(String camera) {
        this.camera = camera;
    }

    public void setCountRange$library_release(Integer[] countRange) {
        this.countRange = countRange;
    }

    public void setExtraBizData(String extraBizData) {
        this.extraBizData = extraBizData;
    }

    public void setSameSelected(boolean sameSelected) {
        this.sameSelected = sameSelected;
    }

    public void setShowUploadTips(boolean showUploadTips) {
        this.showUploadTips = showUploadTips;
    }

    public void setSizeType$library_release(String sizeType) {
        this.sizeType = sizeType;
    }

    public void setSourceType$library_release(String[] sourceType) {
        this.sourceType = sourceType;
    }

    public void setUseSystemAlbum(boolean useSystemAlbum) {
        this.useSystemAlbum = useSystemAlbum;
    }

}
