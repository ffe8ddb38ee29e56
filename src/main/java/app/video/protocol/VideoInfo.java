/*
 * Gson model of one video returned to the page. The path, size, thumbnail path and id are set at
 * construction. The media fields start null and are filled by setters, so Gson, which skips null
 * fields by default, leaves out any that are never set.
 */
package app.video.protocol;

import app.webview.util.WebFileUtils;

import com.google.gson.annotations.SerializedName;

public final class VideoInfo {
    @SerializedName("width")
    private Integer width = null;
    @SerializedName("height")
    private Integer height = null;
    @SerializedName("duration")
    private Double duration = null;
    @SerializedName("orientation")
    private String orientation = null;
    @SerializedName("type")
    private String type = null;
    @SerializedName("bitrate")
    private Long bitrate = null;
    @SerializedName("fps")
    private Float fps = null;
    @SerializedName("tempFilePath")
    private final String tempFilePath;
    @SerializedName("size")
    private final long size;
    @SerializedName("thumbTempFilePath")
    private String thumbTempFilePath;
    @SerializedName("id")
    private final String id;

    /**
     * The id is the base-36 MD5 of the path string, not of the file's contents, so the same path
     * always yields the same id.
     */
    public VideoInfo(String path, long size, String thumbTempFilePath) {
        this.tempFilePath = path;
        this.size = size;
        this.thumbTempFilePath = thumbTempFilePath;
        String md5 = WebFileUtils.computeMd5(path);
        this.id = md5;
    }

    /**
     * Fps is the only media field with a getter.
     */
    public final Float getFps() {
        return this.fps;
    }

    public final void setBitrate(Long bitrate) {
        this.bitrate = bitrate;
    }

    public final void setDuration(Double duration) {
        this.duration = duration;
    }

    public final void setFps(Float fps) {
        this.fps = fps;
    }

    public final void setHeight(Integer height) {
        this.height = height;
    }

    public final void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setWidth(Integer width) {
        this.width = width;
    }
}
