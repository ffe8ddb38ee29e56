/*
 * Carries the content of one IM message in one flat Serializable shape used for text, file, image,
 * link and tip data. formType, displayType and warningTipShowType hold int codes taken from their
 * enums. Companion.fromJson parses a JSON string with the shared GsonHolder instance. Instead of
 * throwing on bad input, it returns a blank payload whose formType is NONE. toJson writes the
 * payload back out with the same instance.
 */
package com.renvozo.modularimframework.bean;

import com.renvozo.modularimframework.IMMsgDisplayEnum;
import com.renvozo.modularimframework.IMTextMsgFormTypeEnum;
import com.renvozo.modularimframework.IMWarningTipShowTypeEnum;
import com.renvozo.modularimframework.messagebody.FileBean;
import com.renvozo.modularimframework.messagebody.MsgUserInfoPayload;
import com.renvozo.mtxx.core.gson.GsonHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

public class IMPayload implements Serializable {

	public static final Companion Companion = new Companion(null);

	private String messageId = "";
	/**
	 * Starts as Normal. fromJson sets NONE only when parsing fails.
	 */
	private int formType = IMTextMsgFormTypeEnum.Normal.getType();
	private int displayType = IMMsgDisplayEnum.SHOW_BOTH.getType();
	private String text = "";
	private FileBean file;
	private List<IMImageInfo> img;
	private String url = "";
	/**
	 * A boxed Long, so it stays null when the JSON has no uid, while primitive fields such as size
	 * default to 0.
	 */
	private Long uid;
	private String name = "";
	private String scheme = "";
	private int warningTipShowType = IMWarningTipShowTypeEnum.NoShow.getType();
	private String warningTip;
	private MsgUserInfoPayload senderInfo;
	private String tips;
	private List<IMTextLinksParam> textLinkParams;
	/**
	 * Both duration and size default to 0 when absent from the JSON.
	 */
	private double duration;
	private int size;
	private String subTitle = "";
	private String currency = "";
	private String price = "";
	private String picDesc = "";
	private String jumpText = "";
	private String ext;

	public IMPayload() {
	}

	public static final class Companion {
		/**
		 * Primitives.wrap returns a non-primitive class unchanged, so this is a plain cast to
		 * IMPayload. Malformed JSON, mismatched field types or a failed cast all land in the
		 * catch. A null input makes Gson return null, and cast passes null through, so the result
		 * can be null rather than the fallback payload.
		 */
		public static IMPayload fromJson(final String payloadStr) {
			try {
				return (IMPayload)com.google.gson.internal.Primitives.wrap(IMPayload.class).cast(GsonHolder.get().fromJson(payloadStr, IMPayload.class));
			} catch (Exception e) {
				//解析失败时归于未知类型
				IMPayload payload = new IMPayload();
				payload.setFormType(IMTextMsgFormTypeEnum.NONE.getType());
				return payload;
			}
		}

		/**
		 * The DefaultConstructorMarker parameter only gives this constructor a distinct signature.
		 * The Companion field passes null.
		 */
		public Companion(DefaultConstructorMarker marker) {
		}
	}

	public String toJson() {
		String json = GsonHolder.get().toJson(this);
		// Asserts that the serialized string is non-null before returning it. If it were null,
		// Kotlin would throw with this label.
		Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(this)");
		return json;
	}

	public final String getCurrency() {
		return this.currency;
	}

	public final int getDisplayType() {
		return this.displayType;
	}

	public final double getDuration() {
		return this.duration;
	}

	public final String getExt() {
		return this.ext;
	}

	public final FileBean getFile() {
		return this.file;
	}

	public final int getFormType() {
		return this.formType;
	}

	public final List<IMImageInfo> getImg() {
		return this.img;
	}

	public final String getJumpText() {
		return this.jumpText;
	}

	public final String getMessageId() {
		return this.messageId;
	}

	public final String getName() {
		return this.name;
	}

	public final String getPicDesc() {
		return this.picDesc;
	}

	public final String getPrice() {
		return this.price;
	}

	public final String getScheme() {
		return this.scheme;
	}

	public final MsgUserInfoPayload getSenderInfo() {
		return this.senderInfo;
	}

	public final int getSize() {
		return this.size;
	}

	public final String getSubTitle() {
		return this.subTitle;
	}

	public final String getText() {
		return this.text;
	}

	public final List<IMTextLinksParam> getTextLinkParams() {
		return this.textLinkParams;
	}

	public final String getTips() {
		return this.tips;
	}

	public final Long getUid() {
		return this.uid;
	}

	public final String getUrl() {
		return this.url;
	}

	public final String getWarningTip() {
		return this.warningTip;
	}

	public final int getWarningTipShowType() {
		return this.warningTipShowType;
	}

	/**
	 * Like the other setters for fields with non-null defaults, this rejects null through Kotlin's
	 * check. setName, setTips, setWarningTip and setExt have no such check and accept null.
	 */
	public final void setCurrency(String value) {
		Intrinsics.checkNotNullParameter(value, "<set-?>");
		this.currency = value;
	}

	public final void setDisplayType(int value) {
		this.displayType = value;
	}

	public final void setDuration(double value) {
		this.duration = value;
	}

	public final void setExt(String ext) {
		this.ext = ext;
	}

	public final void setFile(FileBean value) {
		this.file = value;
	}

	/**
	 * This is the field fromJson sets to NONE when it falls back after a parse failure.
	 */
	public final void setFormType(int value) {
		this.formType = value;
	}

	public final void setImg(List<IMImageInfo> value) {
		this.img = value;
	}

	public final void setJumpText(String value) {
		Intrinsics.checkNotNullParameter(value, "<set-?>");
		this.jumpText = value;
	}

	public final void setMessageId(String value) {
		Intrinsics.checkNotNullParameter(value, "<set-?>");
		this.messageId = value;
	}

	/**
	 * This setter has no null check, so name can become null even though it starts as "".
	 */
	public final void setName(String value) {
		this.name = value;
	}

	public final void setPicDesc(String value) {
		Intrinsics.checkNotNullParameter(value, "<set-?>");
		this.picDesc = value;
	}

	public final void setPrice(String value) {
		Intrinsics.checkNotNullParameter(value, "<set-?>");
		this.price = value;
	}

	public final void setScheme(String value) {
		Intrinsics.checkNotNullParameter(value, "<set-?>");
		this.scheme = value;
	}

	public final void setSenderInfo(MsgUserInfoPayload senderInfo) {
		this.senderInfo = senderInfo;
	}

	public final void setSize(int value) {
		this.size = value;
	}

	public final void setSubTitle(String value) {
		Intrinsics.checkNotNullParameter(value, "<set-?>");
		this.subTitle = value;
	}

	public final void setText(String value) {
		Intrinsics.checkNotNullParameter(value, "<set-?>");
		this.text = value;
	}

	public final void setTextLinkParams(List<IMTextLinksParam> value) {
		this.textLinkParams = value;
	}

	public final void setTips(String value) {
		this.tips = value;
	}

	public final void setUid(Long value) {
		this.uid = value;
	}

	public final void setUrl(String value) {
		Intrinsics.checkNotNullParameter(value, "<set-?>");
		this.url = value;
	}

	public final void setWarningTip(String value) {
		this.warningTip = value;
	}

	public final void setWarningTipShowType(int value) {
		this.warningTipShowType = value;
	}
}
