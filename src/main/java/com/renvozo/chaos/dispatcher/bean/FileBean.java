/*
 * Holds one stored file's name, codec, bitrate and resolution, and converts it to and from a
 * JSONObject using the four key constants shared by encode and parse. Objects come from the
 * constructors or from parse. They can be overwritten field by field through the setters, or all
 * at once through copyForm, and are written back out with encode. Parsing an encoded object yields
 * the same values.
 */
package com.renvozo.chaos.dispatcher.bean;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

//存储的文件
@Keep
public final class FileBean implements Serializable {

    //存储的文件名
    private String filename;
    //编码
    private String codec;
    //文件码率
    private int bitrate;
    //分辨率
    private int resolution;

    /**
     * Key names used both when writing in encode and when reading in Companion.parse; changing one
     * side alone breaks the round trip.
     */
    private static final String FIELD_FILENAME = "filename";
    private static final String FIELD_CODEC = "codec";
    private static final String FIELD_BITRATE = "bitrate";
    private static final String FIELD_RESOLUTION = "resolution";

    public static final Companion Companion = new Companion(null);

    /** The companion's parse, as Kotlin callers reach it (@JvmStatic). */
    public static FileBean parse(JSONObject jsonObject) {
        return Companion.parse(jsonObject);
    }

    public FileBean() {
    }

    /**
     * Arguments run filename, codec, resolution, bitrate, which differs from the field order
     * above, so callers must pass resolution before bitrate.
     */
    public FileBean(String filename, String codec, int resolution, int bitrate) {
        Intrinsics.checkNotNullParameter(filename, "filename");
        Intrinsics.checkNotNullParameter(codec, "codec");
        this.filename = filename;
        this.codec = codec;
        this.resolution = resolution;
        this.bitrate = bitrate;
    }

    /**
     * Copies all four fields from the given object into this one, replacing every current value;
     * the string fields end up referring to the same strings.
     */
    public final void copyForm(FileBean fileBean) {
        Intrinsics.checkNotNullParameter(fileBean, "bean");
        this.filename = fileBean.filename;
        this.codec = fileBean.codec;
        this.resolution = fileBean.resolution;
        this.bitrate = fileBean.bitrate;
    }

    public final JSONObject encode() {

        JSONObject jSONObject = new JSONObject();
        // If a put fails, the exception is printed and the object built so far is still returned,
        // so callers may receive fewer than four keys. A null filename or codec, as left by the
        // no-argument constructor, makes org.json remove that key rather than store it.
        try {
            jSONObject.put(FIELD_FILENAME, this.filename);
            jSONObject.put(FIELD_CODEC, this.codec);
            jSONObject.put(FIELD_RESOLUTION, this.resolution);
            jSONObject.put(FIELD_BITRATE, this.bitrate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    public final int getBitrate() {
        return this.bitrate;
    }

    public final String getCodec() {
        return this.codec;
    }

    public final String getFilename() {
        return this.filename;
    }

    public final int getResolution() {
        return this.resolution;
    }

    public final void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public final void setCodec(String codec) {
        this.codec = codec;
    }

    public final void setFilename(String filename) {
        this.filename = filename;
    }

    public final void setResolution(int resolution) {
        this.resolution = resolution;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{filename = ");
        sb.append(this.filename);
        sb.append(", codec = ");
        sb.append(this.codec);
        sb.append(", resolution = ");
        sb.append(this.resolution);
        sb.append(", bitrate = ");
        sb.append(this.bitrate);
        sb.append("}");
        return sb.toString();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final FileBean parse(JSONObject jSONObject) {
            Intrinsics.checkNotNullParameter(jSONObject, "jsonObject");
            // optString gives an empty string and optInt gives 0 when a key is missing, so parse
            // never fails on absent fields: for example {"filename":"a.mp4"} becomes filename
            // "a.mp4", codec "", resolution 0, bitrate 0.
            String optString = jSONObject.optString(FileBean.FIELD_FILENAME);
            Intrinsics.checkNotNullExpressionValue(optString, "jsonObject.optString(FIELD_FILENAME)");
            String optString2 = jSONObject.optString(FileBean.FIELD_CODEC);
            Intrinsics.checkNotNullExpressionValue(optString2, "jsonObject.optString(FIELD_CODEC)");
            return new FileBean(optString, optString2, jSONObject.optInt(FileBean.FIELD_RESOLUTION), jSONObject.optInt(FileBean.FIELD_BITRATE));
        }
    }
}
