/*
 * Turns a share-menu item id into a share through the Umeng social SDK, or copies the link to the
 * clipboard. The constructor swaps empty texts for fixed defaults and rewrites a .webp image path
 * to .jpg. Each handleShare branch logs a ZcoolEvent, checks the network or the client app, then
 * builds a ShareAction with this object as its callback. The SDK reports back through onResult,
 * onError and onCancel, which show toasts. The host activity's onActivityResult is passed on to
 * the SDK through this handler.
 */
package com.milera.thirdplatform.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.community.util.ToastUtil;
import com.milera.base.lang.Objects;
import com.milera.thirdplatform.R;
import com.milera.thirdplatform.ZcoolEvent;

public class ZcoolShareHandler implements UMShareListener {

	private static final String TAG = "ZcoolShareHandler";
	/**
	 * Used both as the SDK context for every ShareAction and as the source of the clipboard
	 * service.
	 */
	private Activity activity;

	/**
	 * url and _url hold the same defaulted value: url feeds the clipboard copy, _url the share
	 * target.
	 */
	private String url;
	private String _content;
	private String _url;
	private String _weiboContent;
	/**
	 * Null when no image path was given; every share branch then sends text only.
	 */
	private String _imagePath;
	private String _title;

	public ZcoolShareHandler(Activity activity, String imagePath, String url,
			String title, String content, String weiboContent) {
		// Any of these four texts that Objects.isEmpty reports empty is replaced by a fixed
		// default, so share actions get non-blank text; imagePath gets no default.
		if (Objects.isEmpty(url)) {
			url = "http://www.acme.example";
		}
		if (Objects.isEmpty(title)) {
			title = "acme分享";
		}
		if (Objects.isEmpty(content)) {
			content = "acme分享";
		}
		if (Objects.isEmpty(weiboContent)) {
			weiboContent = "acme分享";
		}
		this.activity = activity;
		this.url = url;
		this._url = url;
		this._imagePath = getNoneWebpUrl(imagePath);
		this._weiboContent = weiboContent;
		this._title = title;
		this._content = content;
	}

	/**
	 * 将WebP图片URL的后缀替换为.jpg <br>
	 */
	private String getNoneWebpUrl(String url) {
		// Starting at null means empty input, or an exception below, yields null.
		String ret = null;
		if (!TextUtils.isEmpty(url)) {
			try {
				// Only the all-lowercase or all-uppercase suffix matches; for example "a/b.webp"
				// (length 8) becomes substring(0, 3) + ".jpg" = "a/b.jpg", while "x.WebP" passes
				// through unchanged.
				if (url.endsWith(".webp") || url.endsWith(".WEBP")) {
					ret = url.substring(0, url.length() - 5) + ".jpg";
				} else {
					ret = url;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the result to the Umeng SDK so it can finish a share that went out to another app.
		UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns true for each of the six known ids, even when the share is refused for no network or
	 * a missing app; only an unknown id gives false.
	 */
	public boolean handleShare(int itemId) {
		boolean ret = true;

		if (itemId == R.id.share_sina) {
			ZcoolEvent.onEvent(ContextUtil.get(),
					"ZcoolShareHandler#handleShare#share_sina");
			// Only the Weibo branch checks connectivity; the WeChat and QQ branches check instead
			// that the client is installed.
			if (!NetworkUtil.hasConnectedActiveNetwork()) {
				show("网络不给力");
			} else {
				// Weibo gets the dedicated _weiboContent text and no title.
				ShareAction action = new ShareAction(activity)
						.setPlatform(SHARE_MEDIA.SINA).setCallback(this)
						.withText(_weiboContent).withTargetUrl(_url);
				if (!TextUtils.isEmpty(_imagePath)) {
					action.withMedia(new UMImage(activity, _imagePath));
				}
				action.share();
			}
		} else if (itemId == R.id.share_wxcircle) {
			ZcoolEvent.onEvent(ContextUtil.get(),
					"ZcoolShareHandler#handleShare#share_wxcircle");
			// The WEIXIN client is checked here even though the share goes to WEIXIN_CIRCLE.
			if (!UMShareAPI.get(activity)
					.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
				show("微信未安装");
			} else {
				ShareAction action = new ShareAction(activity)
						.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(this).withTitle(_title).withText(_content)
						.withTargetUrl(_url);
				if (!TextUtils.isEmpty(_imagePath)) {
					action.withMedia(new UMImage(activity, _imagePath));
				}
				action.share();
			}
		} else if (itemId == R.id.share_wechat) {
			ZcoolEvent.onEvent(ContextUtil.get(),
					"ZcoolShareHandler#handleShare#share_wechat");
			if (!UMShareAPI.get(activity)
					.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
				show("微信未安装");
			} else {
				ShareAction action = new ShareAction(activity)
						.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(this)
						.withTitle(_title).withText(_content)
						.withTargetUrl(_url);
				if (!TextUtils.isEmpty(_imagePath)) {
					action.withMedia(new UMImage(activity, _imagePath));
				}
				action.share();
			}
		} else if (itemId == R.id.share_qq) {
			ZcoolEvent.onEvent(ContextUtil.get(),
					"ZcoolShareHandler#handleShare#share_qq");
			if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
				show("QQ未安装");
			} else {
				ShareAction action = new ShareAction(activity)
						.setPlatform(SHARE_MEDIA.QQ).setCallback(this)
						.withTitle(_title).withText(_content)
						.withTargetUrl(_url);
				if (!TextUtils.isEmpty(_imagePath)) {
					action.withMedia(new UMImage(activity, _imagePath));
				}
				action.share();
			}
		} else if (itemId == R.id.share_qzone) {
			ZcoolEvent.onEvent(ContextUtil.get(),
					"ZcoolShareHandler#handleShare#share_qzone");
			// QZone is shared with no network or install check.
			ShareAction action = new ShareAction(activity)
					.setPlatform(SHARE_MEDIA.QZONE).setCallback(this)
					.withTitle(_title).withText(_content).withTargetUrl(_url);
			if (!TextUtils.isEmpty(_imagePath)) {
				action.withMedia(new UMImage(activity, _imagePath));
			}
			action.share();
		} else if (itemId == R.id.share_copy) {
			ZcoolEvent.onEvent(ContextUtil.get(),
					"ZcoolShareHandler#handleShare#share_copy");
			// 复制链接
			ClipboardManager clip = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
			// Copies the defaulted url with a null label; the user sees only the toast from
			// onCopyFinished.
			ClipData cd = ClipData.newPlainText(null, url);
			clip.setPrimaryClip(cd);
			this.onCopyFinished();
		} else {
			ret = false;
		}

		return ret;
	}

	private void onCopyFinished() {
		show("已复制到剪贴板");
	}

	private static void show(String msg) {
		ToastUtil.show(msg);
	}

	/**
	 * A cancelled share is silent.
	 */
	@Override
	public void onCancel(SHARE_MEDIA shareMedia) {

	}

	@Override
	public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
		// The stack trace goes to standard error; a null throwable is logged so the failure still
		// leaves a trace.
		if (throwable != null) {
			throwable.printStackTrace();
		} else {
			AxxLog.d(TAG + " onError throwable is null.");
		}
		show("分享失败");
	}

	@Override
	public void onResult(SHARE_MEDIA shareMedia) {
		show("分享成功");
	}

}
