package com.renvozo.webview.protocol.video;

import c.l.c.z.b_2;

import com.renvozo.webview.utils.UnProguard;

import d.l.b.f_2;

/**
 * 压缩视频参数
 */
public final class CompressVideoParams implements UnProguard {

    public static final Companion Companion = new Companion(null);
    public static final String HIGH = "high";
    public static final String MEDIUM = "medium";
    public static final String LOW = "low";
    @b_2("src")
    private String src = "";

    /**
     * 压缩码率
     */
    @b_2("bitrate")
    private long bitrate;

    /**
     * 视频最大帧率
     */
    @b_2("fps")
    private float fps = 30.0f;

    /**
     * 压缩分辨率系数
     */
    @b_2("resolution")
    private float resolution = 1.0f;

    /**
     * 视频质量
     */
    @b_2("quality")
    private String quality;

    public CompressVideoParams() {
    }

    public final long getBitrate() {
        return bitrate;
    }

    public final float getFps() {
        return fps;
    }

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

        public Companion(f_2 $constructor_marker) {

        }
    }
}
