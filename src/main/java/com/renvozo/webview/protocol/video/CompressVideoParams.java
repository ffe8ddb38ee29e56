/*
 * Carries the JSON parameters for a video compression request: source path, bitrate, maximum frame
 * rate, resolution factor and a quality name.
 */
package com.renvozo.webview.protocol.video;

import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.utils.UnProguard;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 压缩视频参数
 */
public final class CompressVideoParams implements UnProguard {

    /**
     * Empty companion holder. Its constructor takes a marker argument that it ignores, and null is
     * passed here.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * String constants for quality names; nothing in this class checks that quality matches one of
     * them.
     */
    public static final String HIGH = "high";
    public static final String MEDIUM = "medium";
    public static final String LOW = "low";
    @SerializedName("src")
    private String src = "";

    /**
     * 压缩码率
     */
    @SerializedName("bitrate")
    private long bitrate;

    /**
     * 视频最大帧率
     */
    @SerializedName("fps")
    private float fps = 30.0f;

    /**
     * 压缩分辨率系数
     */
    @SerializedName("resolution")
    private float resolution = 1.0f;

    /**
     * 视频质量
     */
    @SerializedName("quality")
    private String quality;

    /**
     * The explicit no-arg constructor leaves the field initializers in effect: src "", bitrate 0,
     * fps 30.0, resolution 1.0 and quality null.
     */
    public CompressVideoParams() {
    }

    public final long getBitrate() {
        return bitrate;
    }

    public final float getFps() {
        return fps;
    }

    /**
     * Returns null until a quality is set, because the field has no initial value.
     */
    public final String getQuality() {
        return quality;
    }

    public final float getResolution() {
        return resolution;
    }

    public final String getSrc() {
        return src;
    }

    public final void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public final void setFps(float fps) {
        this.fps = fps;
    }

    public final void setQuality(String quality) {
        this.quality = quality;
    }

    public final void setResolution(float resolution) {
        this.resolution = resolution;
    }

    public final void setSrc(String src) {
        this.src = src;
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker $constructor_marker) {

        }
    }
}
