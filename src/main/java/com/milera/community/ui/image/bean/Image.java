/*
 * A Gson-mapped image record with getters and setters, plus a nested Builder that fills one
 * instance fluently. @Keep keeps the class and its field names through code shrinking, so
 * serialized names still match. Most string fields default to "" and their setters reject null,
 * while description, collectStatus and shareInfo may be null. Right-click permission is stored as
 * an int code, 1 or 2, defaulting to 2. The Builder converts a ShareInfoSource into a ShareInfo
 * that carries a ShareWorkEntity.
 */
package com.milera.community.ui.image.bean;

import androidx.annotation.Keep;

import shareinfo.ShareInfoSource;
import com.google.gson.annotations.SerializedName;

import com.milera.community.ui.share.bean.ShareWorkEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class Image {

    /**
     * Holds no members. Its constructor takes a marker argument that it ignores.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Stored when the builder is told right-click is not allowed.
     */
    public static final int ALLOW_RIGHT_CLICK_NOT = 1;
    /**
     * Also the field default, so an Image that never has this value set reports allowed.
     */
    public static final int ALLOW_RIGHT_CLICK = 2;

    /**
     * Gson fills this from JSON key "imageId", or from "id" when that name is used instead.
     */
    @SerializedName(alternate = {"id"}, value = "imageId")
    private String imageId = "";

    private String imageIdStr = "";

    private String creatorId = "";

    private String url = "";

    private String urlBig = "";

    private String path = "";

    private String pageUrl = "";

    private String collectCountStr = "";

    /**
     * A boxed Boolean, so null (status unknown) is distinct from false. The Builder always stores
     * a non-null value.
     */
    private Boolean collectStatus;

    private int collectCount;

    private boolean isVideo;

    private boolean focus;

    private String device = "";

    /**
     * Nullable, with no null check in its setter and no Builder method.
     */
    private String description;

    private String orderNo = "";

    private int width;

    private int height;

    /**
     * Null until setShareInfo or Builder.withShareInfo assigns it.
     */
    private ShareInfo shareInfo;

    /**
     * Gson writes fields directly rather than through setters. A JSON document without this key
     * therefore leaves the initializer's value of 2 in place.
     */
    private int allowRightClick = ALLOW_RIGHT_CLICK;

    private String videoUrl = "";

    public int getAllowRightClick() {
        return this.allowRightClick;
    }

    public int getCollectCount() {
        return this.collectCount;
    }

    public String getCollectCountStr() {
        return this.collectCountStr;
    }

    public Boolean getCollectStatus() {
        return this.collectStatus;
    }

    public String getCreatorId() {
        return this.creatorId;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDevice() {
        return this.device;
    }

    public boolean getFocus() {
        return this.focus;
    }

    public int getHeight() {
        return this.height;
    }

    public String getImageId() {
        return this.imageId;
    }

    public String getImageIdStr() {
        return this.imageIdStr;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public String getPageUrl() {
        return this.pageUrl;
    }

    public String getPath() {
        return this.path;
    }

    public ShareInfo getShareInfo() {
        return this.shareInfo;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUrlBig() {
        return this.urlBig;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isVideo() {
        return this.isVideo;
    }

    public void setAllowRightClick(int allowRightClick) {
        this.allowRightClick = allowRightClick;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setCollectCountStr(String collectCountStr) {
        // Each setter guarded this way throws at once on null, leaving the previous value in
        // place. The guard only covers callers that use the setter, not values Gson assigns.
        Intrinsics.checkNotNullParameter(collectCountStr, "<set-?>");
        this.collectCountStr = collectCountStr;
    }

    public void setCollectStatus(Boolean collectStatus) {
        this.collectStatus = collectStatus;
    }

    public void setCreatorId(String creatorId) {
        Intrinsics.checkNotNullParameter(creatorId, "<set-?>");
        this.creatorId = creatorId;
    }

    /**
     * Accepts null, unlike the guarded string setters.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevice(String device) {
        Intrinsics.checkNotNullParameter(device, "<set-?>");
        this.device = device;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageId(String imageId) {
        Intrinsics.checkNotNullParameter(imageId, "<set-?>");
        this.imageId = imageId;
    }

    public void setImageIdStr(String imageIdStr) {
        Intrinsics.checkNotNullParameter(imageIdStr, "<set-?>");
        this.imageIdStr = imageIdStr;
    }

    public void setOrderNo(String orderNo) {
        Intrinsics.checkNotNullParameter(orderNo, "<set-?>");
        this.orderNo = orderNo;
    }

    public void setPageUrl(String pageUrl) {
        Intrinsics.checkNotNullParameter(pageUrl, "<set-?>");
        this.pageUrl = pageUrl;
    }

    public void setPath(String path) {
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        this.path = path;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        this.url = url;
    }

    public void setUrlBig(String urlBig) {
        Intrinsics.checkNotNullParameter(urlBig, "<set-?>");
        this.urlBig = urlBig;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public void setVideoUrl(String videoUrl) {
        Intrinsics.checkNotNullParameter(videoUrl, "<set-?>");
        this.videoUrl = videoUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Every with-method changes the single image held here and returns this builder, so calls can
     * be chained. The built object is read from the image field. Calls may come in any order, but
     * withUrlBig also overwrites isVideo.
     */
    public static final class Builder {
        public final Image image = new Image();
        public final Builder withAllowRightClick(boolean allowRightClick) {
            // true maps to 2 and false maps to 1.
            this.image.setAllowRightClick(allowRightClick ? Image.ALLOW_RIGHT_CLICK : Image.ALLOW_RIGHT_CLICK_NOT);
            return this;
        }

        public final Builder withCollectCountStr(String collectCountStr) {
            Intrinsics.checkNotNullParameter(collectCountStr, "collectCountStr");
            this.image.setCollectCountStr(collectCountStr);
            return this;
        }

        public final Builder withCollectStatus(boolean isCollected) {
            // Autoboxed, so collectStatus is never null once this is called.
            this.image.setCollectStatus(isCollected);
            return this;
        }

        public final Builder withCreatorId(String creatorId) {
            Intrinsics.checkNotNullParameter(creatorId, "creatorId");
            this.image.setCreatorId(creatorId);
            return this;
        }

        public final Builder withDevice(String device) {
            Intrinsics.checkNotNullParameter(device, "device");
            this.image.setDevice(device);
            return this;
        }

        public final Builder withImageId(String imageId) {
            Intrinsics.checkNotNullParameter(imageId, "imageId");
            this.image.setImageId(imageId);
            return this;
        }

        public final Builder withImageIdStr(String imageIdStr) {
            Intrinsics.checkNotNullParameter(imageIdStr, "imageIdStr");
            this.image.setImageIdStr(imageIdStr);
            return this;
        }

        public final Builder withOrderNo(String orderNo) {
            Intrinsics.checkNotNullParameter(orderNo, "orderNo");
            this.image.setOrderNo(orderNo);
            return this;
        }

        public final Builder withPageUrl(String pageUrl) {
            Intrinsics.checkNotNullParameter(pageUrl, "pageUrl");
            this.image.setPageUrl(pageUrl);
            return this;
        }

        /**
         * Reads values from the source's set-prefixed methods and uses their return values as
         * data. The title and creator name go into both the entity and the outer ShareInfo. The
         * work entity's boolean and two int slots are fixed at false, 0 and 0 rather than taken
         * from the source.
         */
        public final Builder withShareInfo(ShareInfoSource info) {
            Intrinsics.checkNotNullParameter(info, "shareInfo");
            ShareWorkEntity shareWorkEntity = new ShareWorkEntity(
                    info.setCreatorAvatar(),
                    info.setCoverImage(),
                    info.setCreatorName(),
                    info.setTitle(),
                    info.setCreatorRecommend(),
                    info.setLinkCode(),
                    false,
                    0,
                    0,
                    info.setHonorList());
            // Replaces any ShareInfo already on the image with a new one wrapping the entity built
            // above.
            this.image.setShareInfo(new ShareInfo(
                    info.setShareUrl(),
                    info.setProductId(),
                    info.setObjectType(),
                    info.setImageUrl(),
                    info.setTitle(),
                    info.setCreateId(),
                    info.setCreatorName(),
                    shareWorkEntity));
            return this;
        }

        public final Builder withUrl(String url) {
            Intrinsics.checkNotNullParameter(url, "url");
            this.image.setUrl(url);
            return this;
        }

        public final Builder withUrlBig(String urlBig) {
            Intrinsics.checkNotNullParameter(urlBig, "urlBig");
            this.image.setUrlBig(urlBig);
            // Forces isVideo to false, so calling this after setVideo(true) clears the flag. No
            // Builder method sets it to true.
            this.image.setVideo(false);
            return this;
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}
    }
}
