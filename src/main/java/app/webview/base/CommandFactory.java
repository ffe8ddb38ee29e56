/*
 * Turns a URI raised by a web page into a ScriptBase command object and puts a throttle in front
 * of it. executeCommand is the entry point. It asks createCommand to pick a class from the URI's
 * scheme and host, attaches the WebViewHandler as requestManager, and then either reports a
 * throttled repeat as handled or returns the script's isValid result. createCommand knows two
 * schemes, mtcommand and mt-hogger, and each has its own host table; an unknown scheme or host
 * yields null, which executeCommand turns into false. The only state shared across calls is the
 * static lastCallTimes map used by isThrottled.
 */
package app.webview.base;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import app.webview.command.WebViewHandler;
import app.webview.protocol.ChooseImageProtocol;
import app.webview.protocol.DeviceInfoHandler;
import app.lib.webview.protocol.GetAppInfoHandler;
import app.webview.protocol.ShareInfoHandler;
import app.webview.protocol.LoadingHandler;
import app.webview.protocol.ShareHandler;
import c.v.r.g.permission.AgreementCheckProtocol;
import c.v.r.g.permission.PrivacyAgreeProtocol;
import c.v.r.g.permission.SchemeCheckProtocol;
import c.v.r.g.navigation.BackHistoryProtocol;
import c.v.r.g.navigation.CloseProtocol;
import c.v.r.g.navigation.NavigationListenerProtocol;
import app.webview.protocol.permission.CheckPermissionProtocol;
import app.webview.protocol.permission.SetPermissionProtocol;
import app.localstorage.async.LocalStorageProtocol;
import app.webview.protocol.upload.AbortUploadProtocol;
import app.webview.protocol.upload.CreateUploadTaskProtocol;
import app.video.protocol.CompressVideoProtocol;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandBouncesEnabledScript;
import com.renvozo.webview.mtscript.MTCommandBroadcastScript;
import com.renvozo.webview.mtscript.MTCommandCheckAppInstalledScript;
import com.renvozo.webview.mtscript.MTCommandCountPageScript;
import com.renvozo.webview.mtscript.MTCommandCountScript;
import com.renvozo.webview.mtscript.MTCommandDownloadImageScript;
import com.renvozo.webview.mtscript.MTCommandDownloadModularScript;
import com.renvozo.webview.mtscript.MTCommandDrawImageScript;
import com.renvozo.webview.mtscript.MTCommandImageBase64GetScript;
import com.renvozo.webview.mtscript.MTCommandLoadingScript;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.renvozo.webview.mtscript.MTCommandOpenAppScript;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;
import com.renvozo.webview.mtscript.MTCommandOpenLoginScript;
import com.renvozo.webview.mtscript.MTCommandOpenWebViewScript;
import com.renvozo.webview.mtscript.MTCommandRequestProxyScript;
import com.renvozo.webview.mtscript.MTCommandSetEvaluateJavascriptEnable;
import com.renvozo.webview.mtscript.MTCommandSetTitleScript;
import com.renvozo.webview.mtscript.MTCommandSharePageInfoScript;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.mtscript.MTCommandStorageScript;
import com.renvozo.webview.protocol.AppInstallProtocol;
import com.renvozo.webview.protocol.CompressImageProtocol;
import com.renvozo.webview.protocol.DialogProtocol;
import com.renvozo.webview.protocol.DirectToShareProtocol;
import com.renvozo.webview.protocol.ImageInfoProtocol;
import com.renvozo.webview.protocol.LoadingProtocol;
import com.renvozo.webview.protocol.NavigationBarTitleProtocol;
import com.renvozo.webview.protocol.PreviewImageProtocol;
import com.renvozo.webview.protocol.SaveImageProtocol;
import com.renvozo.webview.protocol.ShowShareBottomSheetProtocol;
import com.renvozo.webview.protocol.SupportProtocol;
import com.renvozo.webview.protocol.SwitchDebugProtocol;
import com.renvozo.webview.protocol.ToastProtocol;
import com.renvozo.webview.protocol.UpdateApp;
import com.renvozo.webview.protocol.UploadFileProtocol;
import com.renvozo.webview.protocol.WindowSoftInputModeProtocol;
import com.renvozo.webview.protocol.account.MTAccountLoginProtocol;
import com.renvozo.webview.protocol.download.AbortDownloadProtocol;
import com.renvozo.webview.protocol.download.DownloadProtocol;
import com.renvozo.webview.protocol.localstorage.GetStorageInfoProtocol;
import com.renvozo.webview.protocol.localstorage.GetValueProtocol;
import com.renvozo.webview.protocol.localstorage.RemoveValueProtocol;
import com.renvozo.webview.protocol.media.ChooseMediaProtocol;
import com.renvozo.webview.protocol.navigation.NavigateToBackProtocol;
import com.renvozo.webview.protocol.navigation.NavigatorProxyProtocol;
import com.renvozo.webview.protocol.network.FileUploadObserverProtocol;
import com.renvozo.webview.protocol.proxy.RequestProxyProtocol;
import com.renvozo.webview.protocol.teemo.ABTestingCodesProtocol;
import com.renvozo.webview.protocol.teemo.ReportABTestingProtocol;
import com.renvozo.webview.protocol.teemo.TrackEventProtocol;
import com.renvozo.webview.protocol.video.ChooseVideoProtocol;
import com.renvozo.webview.protocol.video.ClipVideoProtocol;
import com.renvozo.webview.protocol.video.OpenVideoEditorProtocol;
import com.renvozo.webview.protocol.video.PreviewVideoProtocol;
import com.renvozo.webview.protocol.video.SaveVideoProtocol;
import com.renvozo.webview.protocol.video.VideoInfoProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * 命令工厂
 */
public class CommandFactory {


	/**
	 * Holds the last call time in epoch milliseconds, keyed by a script's full class name, so
	 * there is at most one entry per command class. Hosts that build the same class share one
	 * entry and therefore one throttle window: showToast and hideToast, or getproxy and postproxy.
	 */
	public static final Map<String, Long> lastCallTimes = new HashMap<>();

	/**
	 * Reports whether this class was seen less than 500 ms ago, and in every case stores the
	 * current time as its latest call. Because the time is stored even when a call is throttled, a
	 * steady stream keeps itself throttled: calls at 0, 300 and 600 ms give false, true, true,
	 * since each 300 ms gap is measured from the previous call, not the first. The method is
	 * synchronized on the class, so the read and the write happen as one step.
	 */
	public static synchronized boolean isThrottled(String scriptClassFullName) {
		Long last = lastCallTimes.get(scriptClassFullName);
		long elapsed;
		// The first call for a class finds no entry and gives false. A negative gap, where the
		// clock moved back, is not throttled, and neither is a gap of exactly 500 ms.
		boolean ret = last != null && (elapsed = System.currentTimeMillis() - last) >= 0
				&& elapsed < 500;
		lastCallTimes.put(scriptClassFullName, System.currentTimeMillis());
		return ret;
	}

	/**
	 * This is a prefix test, while createCommand needs an exact scheme match: "mtcommandx" passes
	 * here but gets no script there. A null or empty scheme gives false.
	 */
	public static boolean isCommandScheme(String scheme) {
		return !TextUtils.isEmpty(scheme) && (scheme.startsWith("mtcommand") || scheme.startsWith("mt-hogger"));
	}
	/**
	 * Returns false only when no script matches the URI; otherwise it returns true for a throttled
	 * repeat, or else the script's isValid answer.
	 */
	public static boolean executeCommand(Activity activity, CommonWebView webView, Uri rawUri, WebViewHandler requestManager) {
		ScriptBase script = CommandFactory.createCommand(activity, webView, rawUri);

		if (script == null) return false;
		// The handler is set before isSupported and isValid run, so both can already reach it.
		script.requestManager = requestManager;
		// isSupported is checked first and && short-circuits, so an unsupported script never
		// records a call time and goes straight to isValid. Only supported scripts are throttled.
		if (script.isSupported() && CommandFactory.isThrottled(script.getClass().getName())) {
			// 一定间隔内多次调用同一个command的操作仅正常执行第一个，后续的立即返回true
			return true;
		}
		// Reached by the first call in a window and by every unsupported script.
		return script.isValid();
	}

	/**
	 * Matches the scheme exactly and case-sensitively, then the host, and the first matching
	 * branch wins. A new script object is built on every call and receives the activity, the web
	 * view and the full uri, from which it reads its own parameters. Every branch's class is a
	 * ScriptBase; the few without imports, such as CloseWebViewScript, resolve in this package.
	 */
	public static ScriptBase createCommand(Activity activity, CommonWebView webview, Uri uri) {
		String scheme = uri == null ? null : uri.getScheme();
		// A null uri, or one with no scheme, gives null.
		if (scheme == null)
			return null;
		if ("mtcommand".equals(scheme)) {
			String command = uri.getHost();
			// An empty or missing host skips the whole table and reaches the final null.
			if (!TextUtils.isEmpty(command)) {
				// These hosts compare ignoring case, so CLOSEWEBVIEW also matches. The last three
				// branches use exact equals instead.
				if (command.equalsIgnoreCase("closeWebview")) {
					//关闭Webview
					return new CloseWebViewScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("getNetwork")) {
					//获取网络状态
					return new GetNetworkScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("getproxy") || command.equalsIgnoreCase("postproxy") || command.equalsIgnoreCase("mtgetproxy") || command.equalsIgnoreCase("mtpostproxy")) {
					//代理请求
					return new MTCommandRequestProxyScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("localstorageget") || command.equalsIgnoreCase("localstorageset")) {
					//本地存储
					return new MTCommandStorageScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("openapp")) {
					//打开App
					return new MTCommandOpenAppScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("isappinstalled")) {
					//是否安装App
					return new MTCommandCheckAppInstalledScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("link")) {
					// The link host opens a new web view page through its own script class.
					return new MTCommandOpenWebViewScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("count")) {
					//统计
					return new MTCommandCountScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("sharePageInfo")) {
					//分享页面信息
					return new MTCommandSharePageInfoScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("saveImage")) {
					//保存图片
					return new MTCommandDownloadImageScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("downloadmodule")) {
					//下载模块
					return new MTCommandDownloadModularScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("loading")) {
					//加载状态
					return new MTCommandLoadingScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("goBack")) {
					//返回
					return new GoBackScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("clearWebViewHistory")) {
					//清除历史
					return new ClearHistoryScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("getImageBase64")) {
					//获取图片的base64格式内容
					return new MTCommandImageBase64GetScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("openPhotoLibrary")) {
					//打开相册
					return new MTCommandOpenAlbumScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("openCamera")) {
					//打开照相机
					return new MTCommandOpenCameraScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("sharePhoto")) {
					//分享照片
					return new MTCommandSharePhotoScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("setWebViewBouncesEnabled")) {
					//设置 WebView 是否能弹性滚动
					return new MTCommandBouncesEnabledScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("drawImage")) {
					//绘制图片
					return new MTCommandDrawImageScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("countPage")) {
					//统计页面
					return new MTCommandCountPageScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("broadcast")) {
					//广播
					return new MTCommandBroadcastScript(activity, webview, uri);
				} else if (command.equalsIgnoreCase("setTitle")) {
					return new MTCommandSetTitleScript(activity, webview, uri);
				} else if (command.equals("appLogin")) {
					// Case-sensitive, unlike the branches above: appLogin matches but applogin
					// falls through to null.
					return new MTCommandOpenLoginScript(activity, webview, uri);
				} else if ("setEvaluateJavascriptEnable".equals(command)) {
					// 设置evaluateJavascript是否可用
					return new MTCommandSetEvaluateJavascriptEnable(activity, webview, uri);
				} else if ("setWindowSoftInputMode".equals(command)) {
					// A protocol-package class that is reached here through the mtcommand scheme
					// rather than mt-hogger.
					return new WindowSoftInputModeProtocol(activity, webview, uri);
				}
			}
		} else if ("mt-hogger".equals(scheme)) {
			// In this scheme every host is compared with exact equals, so a null host matches no
			// branch and gives null.
			final String command = uri.getHost();
			if ("getSystemInfo".equals(command)) {
				return new DeviceInfoHandler(activity, webview, uri);
			} else if ("setEnableDebug".equals(command)) {
				return new SwitchDebugProtocol(activity, webview, uri);
			} else if ("showToast".equals(command)) {
				// showToast and hideToast build the same class from the same arguments, so the
				// class can only tell them apart by the host in its uri. They also share one
				// throttle window.
				return new ToastProtocol(activity, webview, uri);
			} else if ("hideToast".equals(command)) {
				return new ToastProtocol(activity, webview, uri);
			} else if ("showModal".equals(command)) {
				return new DialogProtocol(activity, webview, uri);
			} else if ("showLoading".equals(command)) {
				// Show and hide loading share one class, as the toast hosts do.
				return new LoadingProtocol(activity, webview, uri);
			} else if ("hideLoading".equals(command)) {
				return new LoadingProtocol(activity, webview, uri);
			} else if ("setNavigationBarTitle".equals(command)) {
				return new NavigationBarTitleProtocol(activity, webview, uri);
			} else if ("updateApp".equals(command)) {
				return new UpdateApp(activity, webview, uri);
			} else if ("showNavigationBarLoading".equals(command)) {
				// The navigation-bar loading pair likewise shares one class, separate from the one
				// used by showLoading and hideLoading.
				return new LoadingHandler(activity, webview, uri);
			} else if ("hideNavigationBarLoading".equals(command)) {
				return new LoadingHandler(activity, webview, uri);
			} else if ("loginMeituAccount".equals(command)) {
				return new MTAccountLoginProtocol(activity, webview, uri);
			} else if ("getMeituAccountProfile".equals(command)) {
				return new AgreementCheckProtocol(activity, webview, uri);
			} else if ("getMeituAccountEncryptedToken".equals(command)) {
				return new SchemeCheckProtocol(activity, webview, uri);
			} else if ("chooseImage".equals(command)) {
				return new ChooseImageProtocol(activity, webview, uri);
			} else if ("getImageInfo".equals(command)) {
				return new ImageInfoProtocol(activity, webview, uri);
			} else if ("compressImage".equals(command)) {
				return new CompressImageProtocol(activity, webview, uri);
			} else if ("uploadFile".equals(command)) {
				return new UploadFileProtocol(activity, webview, uri);
			} else if ("getPreviewImage".equals(command)) {
				return new PreviewImageProtocol(activity, webview, uri);
			} else if ("getAppInfo".equals(command)) {
				return new GetAppInfoHandler(activity, webview, uri);
			} else if ("getAppInstalled".equals(command)) {
				return new AppInstallProtocol(activity, webview, uri);
			} else if ("bindPhoneNumber".equals(command)) {
				return new PrivacyAgreeProtocol(activity, webview, uri);
			} else if ("getCurrentABTesting".equals(command)) {
				return new ABTestingCodesProtocol(activity, webview, uri);
			} else if ("reportABTesting".equals(command)) {
				return new ReportABTestingProtocol(activity, webview, uri);
			} else if ("track".equals(command)) {
				return new TrackEventProtocol(activity, webview, uri);
			} else if ("setShareInfo".equals(command)) {
				return new ShareHandler(activity, webview, uri);
			} else if ("directToShare".equals(command)) {
				return new DirectToShareProtocol(activity, webview, uri);
			} else if ("showShareBottomSheet".equals(command)) {
				return new ShowShareBottomSheetProtocol(activity, webview, uri);
			} else if ("getShareInfo".equals(command)) {
				return new ShareInfoHandler(activity, webview, uri);
			} else if ("saveVideoToPhotosAlbum".equals(command)) {
				return new SaveVideoProtocol(activity, webview, uri);
			} else if ("saveImageToPhotosAlbum".equals(command)) {
				return new SaveImageProtocol(activity, webview, uri);
			} else if ("canIUse".equals(command)) {
				return new SupportProtocol(activity, webview, uri);
			} else if ("chooseVideo".equals(command)) {
				return new ChooseVideoProtocol(activity, webview, uri);
			} else if ("openVideoEditor".equals(command)) {
				return new OpenVideoEditorProtocol(activity, webview, uri);
			} else if ("getVideoInfo".equals(command)) {
				return new VideoInfoProtocol(activity, webview, uri);
			} else if ("abortUploadTask".equals(command)) {
				return new AbortUploadProtocol(activity, webview, uri);
			} else if ("observeUploadProgress".equals(command)) {
				return new FileUploadObserverProtocol(activity, webview, uri);
			} else if ("compressVideo".equals(command)) {
				return new CompressVideoProtocol(activity, webview, uri);
			} else if ("createUploadTask".equals(command)) {
				return new CreateUploadTaskProtocol(activity, webview, uri);
			} else if ("getPreviewVideo".equals(command)) {
				return new PreviewVideoProtocol(activity, webview, uri);
			} else if ("chooseMedia".equals(command)) {
				return new ChooseMediaProtocol(activity, webview, uri);
			} else if ("request".equals(command)) {
				return new RequestProxyProtocol(activity, webview, uri);
			} else if ("clipVideo".equals(command)) {
				return new ClipVideoProtocol(activity, webview, uri);
			} else if ("getStorageInfo".equals(command)) {
				return new GetStorageInfoProtocol(activity, webview, uri);
			} else if ("setStorage".equals(command)) {
				// setStorage, getStorage and removeStorage each map to a different class, so each
				// has its own throttle window.
				return new LocalStorageProtocol(activity, webview, uri);
			} else if ("getStorage".equals(command)) {
				return new GetValueProtocol(activity, webview, uri);
			} else if ("removeStorage".equals(command)) {
				return new RemoveValueProtocol(activity, webview, uri);
			} else if ("downloadFile".equals(command)) {
				return new DownloadProtocol(activity, webview, uri);
			} else if ("abortDownload".equals(command)) {
				return new AbortDownloadProtocol(activity, webview, uri);
			} else if ("navigateClose".equals(command)) {
				return new CloseProtocol(activity, webview, uri);
			} else if ("navigateBack".equals(command)) {
				return new NavigateToBackProtocol(activity, webview, uri);
			} else if ("setNavigateConfig".equals(command)) {
				return new NavigatorProxyProtocol(activity, webview, uri);
			} else if ("observeNavigateChange".equals(command)) {
				return new NavigationListenerProtocol(activity, webview, uri);
			} else if ("getNavigateConfig".equals(command)) {
				return new BackHistoryProtocol(activity, webview, uri);
			} else if ("getPrivacyInfo".equals(command)) {
				return new CheckPermissionProtocol(activity, webview, uri);
			} else if ("setPrivacyInfo".equals(command)) {
				return new SetPermissionProtocol(activity, webview, uri);
			}
		}
		// Reached for an unknown scheme, an unknown host, or an mtcommand uri without a host.
		return null;
	}
}
