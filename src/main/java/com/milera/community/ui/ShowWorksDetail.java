/*
 * Shows one work's detail page. On creation it sends a detail request (target 100) and a
 * view-count request (target 300); replies come back through onSuccess/onFailure, which post
 * message codes to a main-thread handler. On a good detail reply the handler builds an HTML page
 * of lazily loaded images and loads it into the WebView, and once the page passes 50% progress the
 * Chrome client fills the text panel. Tapping an image calls back through a JavaScript bridge into
 * the handler, which opens the image pager. Liking updates the count at once, sends target 200 and
 * rolls back on failure, while a success is saved locally and read back in onStart.
 */
package com.milera.community.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.milera.base.app.SwipeBackBaseActivity;
import com.milera.community.R;
import com.milera.community.SharedSDK;
import com.milera.community.ZCoolApplication;
import com.milera.community.api.HttpRequestAjaCallBack;
import com.milera.community.api.HttpRequestCallBack;
import com.milera.community.api.ZCoolApiClient;
import com.milera.community.commons.ZanTable;
import com.milera.community.data.WorkDetail;
import com.milera.community.utils.JSONHelper;
import com.milera.community.utils.ToastUtil;
import com.milera.community.utils.ZCoolLogger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;

/**
 * Lint's JavaScript warning is suppressed because the WebView needs scripts for lazy image loading
 * and for the image-tap bridge. The activity is the callback for all three requests and tells them
 * apart by the target number given to each HttpRequestAjaCallBack (100 detail, 200 like, 300 view
 * count).
 */
@SuppressLint("SetJavaScriptEnabled")
public class ShowWorksDetail extends SwipeBackBaseActivity implements HttpRequestCallBack<Object>, OnClickListener {

	private TextView title_show_title;
	private TextView show_copyright;
	private TextView title_show_time;
	private TextView title_show_author;
	private TextView message_show_message;
	private WebView show_image_webview;
	private View show_detail_item_message_show_gif_error;
	private View show_detail_item_message_show_video_error;
	private View show_detail_item_message_show_gif;
	private View show_detail_item_message_show_video;
	private View view_zan_view;

	private Button btn_zan;
	private Button btn_shared;

	/**
	 * Parsed detail payload. It stays null until a status-0 reply arrives, which is why the like
	 * click checks it first. Its recommendCount entry is raised on a like and lowered again in
	 * place if the like request fails.
	 */
	private Map<String, Object> productObj;
	/**
	 * One map per image, read for path, description, width and height; the same list is handed to
	 * the image pager.
	 */
	private List<Map<String, Object>> productImageArray;
	private ZCoolApiClient apiClient_getWorks;
	private ZCoolApiClient apiClient_liulanshu;
	/**
	 * works_id, works_type and image_url are read from the launching Intent's extras in onCreate.
	 */
	private int works_id;
	private String image_url;
	/**
	 * Written by the JavaScript bridge and read by the handler's 8888 case; position arrives as a
	 * string and is parsed there.
	 */
	private String imgposition;
	private String imgUrl;

	private View zan_layout;
	private View shared_layout;

	private View view_loading;
	private View view_no_data;
	private View view_no_work;
	private Animation animation;

	private TextView show_count_pinglun;
	private TextView show_count_zan;
	private TextView show_count_read;
	private TextView show_kind;

	private int works_type;
	/**
	 * Sent along with each detail request; request_start_time_l is stamped right after so
	 * onSuccess can log elapsed time.
	 */
	private long requestTime = 0L;
	private StringBuffer html;
	/**
	 * Both are set in the handler's 1008600 case from the detail payload and passed to the share
	 * SDK on the share click.
	 */
	private String shared_message;
	private String shared_url;
	private String result;

	/**
	 * Social share controller; also used in onActivityResult to route single-sign-on results back
	 * to it.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	private long request_start_time_l = 0l;

	/**
	 * True once the work is liked, either from the local table in onStart or set at click time;
	 * the like-failure message resets it.
	 */
	private boolean isHaveZan = false;

	/**
	 * Scratch values overwritten for each image in the 1008600 loop.
	 */
	private int image_width = 0;
	private int image_height = 0;
	private int image_count = 0;

	private float density;
	private int desiny_dpi;
	/**
	 * Screen size in pixels from onCreate; width sets the 95% cap on image width.
	 */
	private float width;
	private float height;

	/**
	 * Timestamps used only for the timing logs.
	 */
	private long request_success_time_l = 0l;
	private long request_load_data_start_time_l = 0l;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_detail_webview_activity);
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		// getExtras() must return a bundle, so the launching Intent has to carry these extras.
		works_id = this.getIntent().getExtras().getInt("works_id");
		works_type = this.getIntent().getExtras().getInt("works_type");
		image_url = this.getIntent().getExtras().getString("image_url");

		title_show_title = (TextView) findViewById(R.id.show_detail_item_title_show_title);
		title_show_time = (TextView) findViewById(R.id.show_detail_item_title_show_time);
		title_show_author = (TextView) findViewById(R.id.show_detail_item_title_show_author);
		message_show_message = (TextView) findViewById(R.id.show_detail_item_message_show_message);
		show_image_webview = (WebView) findViewById(R.id.show_detail_item_image_show_image_webview);

		show_detail_item_message_show_gif_error = findViewById(R.id.show_detail_item_message_show_gif_error);
		show_detail_item_message_show_video_error = findViewById(R.id.show_detail_item_message_show_video_error);
		show_detail_item_message_show_gif = findViewById(R.id.show_detail_item_message_show_gif);
		show_detail_item_message_show_video = findViewById(R.id.show_detail_item_message_show_video);
		show_detail_item_message_show_gif_error.setOnClickListener(this);
		show_detail_item_message_show_video_error.setOnClickListener(this);
		show_detail_item_message_show_gif.setOnClickListener(this);
		show_detail_item_message_show_video.setOnClickListener(this);

		// 禁制长按复制
		show_image_webview.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true marks the long press as consumed, so the WebView's own long-press
				// handling never runs.
				return true;
			}
		});

		show_copyright = (TextView) findViewById(R.id.show_copyright);
		show_count_pinglun = (TextView) findViewById(R.id.show_count_pinglun);
		show_count_zan = (TextView) findViewById(R.id.show_count_zan);
		show_count_read = (TextView) findViewById(R.id.show_count_read);
		show_kind = (TextView) findViewById(R.id.show_kind);

		// Exposes the bridge to page scripts as window.imagelistner; each generated image div
		// calls its openImage on click.
		show_image_webview.addJavascriptInterface(
				new JavascriptInterface(ShowWorksDetail.this), "imagelistner");
		show_image_webview.setFocusable(false);
		// The client keeps its own copies of these views and sizes as they are at this moment;
		// later assignments to the activity's fields are not seen by it.
		show_image_webview.setWebViewClient(new ShowWorkSetailWebViewClient(
				view_loading, view_no_data, view_zan_view, image_width,
				image_height));
		show_image_webview
				.setWebChromeClient(new ShowWorkSetailWebViewChromeClient());
		show_image_webview.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every page load fetch its resources again rather than reuse cached
		// copies.
		show_image_webview.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		show_image_webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// 网络请求
		apiClient_getWorks = new ZCoolApiClient(
				new HttpRequestAjaCallBack<Object>(
						100, this));

		requestTime = System.currentTimeMillis();
		apiClient_getWorks.getWorksDetail(
				new StringBuilder(String.valueOf(works_id)).toString(),
				requestTime);
		request_start_time_l = System.currentTimeMillis();

		// 统计数据
		apiClient_liulanshu = new ZCoolApiClient(
				new HttpRequestAjaCallBack<Object>(
						300, this));

		try {
			// Sends the channel id from the application's meta-data (1000 when the key is absent)
			// and the installed versionName. If the package lookup throws, only the stack trace is
			// printed and the count request is not sent.
			apiClient_liulanshu.getShowCount(works_type, works_id,
					new StringBuilder(String.valueOf(this.getPackageManager()
							.getApplicationInfo(this.getPackageName(),
									PackageManager.GET_META_DATA).metaData
							.getInt("zcool_channel_id", 1000))).toString(),
							this.getPackageManager().getPackageInfo(
									this.getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		btn_zan = (Button) findViewById(R.id.activity_show_detail_zan);
		btn_shared = (Button) findViewById(R.id.activity_show_detail_shared);
		zan_layout = findViewById(R.id.activity_show_detail_zan_layout);
		shared_layout = findViewById(R.id.activity_show_detail_shared_layout);

		btn_zan.setOnClickListener(this);
		btn_shared.setOnClickListener(this);
		shared_layout.setOnClickListener(this);
		zan_layout.setOnClickListener(this);

		// Loaded once and reused for every like; its listener is replaced on each click.
		animation = AnimationUtils.loadAnimation(this, R.anim.dianzan_anim);
		ViewStub stub_loading = (ViewStub) findViewById(R.id.home_activity_viewstub_progress);
		// Each stub is inflated once here; inflating the same ViewStub again would throw because
		// it has left its parent. Only the loading view starts visible.
		view_loading = stub_loading.inflate();
		ViewStub stub_no_data = (ViewStub) findViewById(R.id.home_activity_viewstub_no_data);
		view_no_data = stub_no_data.inflate();
		ViewStub stub_no_work = (ViewStub) findViewById(R.id.home_activity_viewstub_no_work);

		view_no_work = stub_no_work.inflate();

		view_zan_view = findViewById(R.id.show_detail_listview_zan_pinglun);

		view_zan_view.setVisibility(View.GONE);
		view_loading.setVisibility(View.VISIBLE);
		view_no_data.setVisibility(View.GONE);
		view_no_work.setVisibility(View.GONE);

		View back = findViewById(R.id.show_detail_back_imageview);

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ShowWorksDetail.this,
						"click_back_image_zuopin");
				ShowWorksDetail.this.finish();
			}
		});

		DisplayMetrics metric = new DisplayMetrics();
		// Screen metrics drive the width cap in getImageWidth.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		desiny_dpi = metric.densityDpi;
		density = metric.density;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Any stored row for this product means it was liked earlier. Running in onStart means a
		// like saved by the target-200 success shows as liked whenever the activity becomes
		// visible again.
		List<ZanTable> zans = ZCoolApplication.getApplication().mZCoolDataBaseUtils
				.findAllByWhere(ZanTable.class,
						"productId=" + works_id);
		if (zans.size() > 0) {
			ToastUtil.showToastForDebug("该作品已经赞过");
			btn_zan.setBackgroundResource(R.drawable.yizan);
			isHaveZan = true;
		} else {
			btn_zan.setBackgroundResource(R.drawable.weizan);
			isHaveZan = false;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		if (show_image_webview != null) {
			// resumeTimers and pauseTimers act on every WebView in the process, so they are kept
			// paired across onResume and onPause.
			show_image_webview.resumeTimers();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		if (show_image_webview != null) {
			show_image_webview.pauseTimers();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {

		if (show_image_webview != null) {
			// Halts any page load still running once the activity is no longer visible.
			show_image_webview.stopLoading();
		}

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called once from the Chrome client after the page passes 50% progress; it needs productObj
	 * already set by a status-0 reply. It swaps the loading view for the info panel and fills the
	 * title, author, time, description, counts and category.
	 */
	private void setVisity() {
		view_loading.setVisibility(View.GONE);
		view_no_data.setVisibility(View.GONE);
		view_zan_view.setVisibility(View.VISIBLE);
		System.out.println("");

		title_show_title.setText(Html.fromHtml((String) productObj.get("title")));
		title_show_time.setText((CharSequence) productObj.get("difTimeStr"));
		title_show_author.setText((CharSequence) productObj.get("memName"));
		message_show_message.setText(Html.fromHtml((String) productObj.get("description")));

		// An empty swfUrl or videoUrl hides both the button and its error view; a non-empty one
		// shows only the button and leaves the error view as the layout sets it.
		if (productObj.get("swfUrl").equals("")) {
			show_detail_item_message_show_gif_error.setVisibility(View.GONE);
			show_detail_item_message_show_gif.setVisibility(View.GONE);
		} else {
			show_detail_item_message_show_gif.setVisibility(View.VISIBLE);
		}

		if (productObj.get("videoUrl").equals("")) {
			show_detail_item_message_show_video_error.setVisibility(View.GONE);
			show_detail_item_message_show_video.setVisibility(View.GONE);
		} else {
			show_detail_item_message_show_video.setVisibility(View.VISIBLE);
		}

		show_copyright.setText("作品版权: " + productObj.get("memName")
				+ " 版权所有，请勿用作商业用途。");

		// Concatenating with "" turns the Integer counts into text; the like animation later
		// parses this text back as an int.
		show_count_pinglun.setText("" + productObj.get("commentCount"));
		show_count_zan.setText("" + productObj.get("recommendCount"));
		show_count_read.setText("" + productObj.get("viewCount"));
		show_kind.setText((CharSequence) productObj.get("classify"));
	}

	@Override
	public void onSuccess(Object t, int requestTaget) {

		// Targets: 100 is the work detail, 200 a like, 300 the view count.
		switch (requestTaget) {
			case 100:
				request_success_time_l = System.currentTimeMillis();

				JSONHelper jsonObj = new JSONHelper();
				// The reply text is parsed into a map; curTime from the server is logged next to
				// the client-side elapsed time.
				Map<String, Object> map = jsonObj.parse(t.toString());

				Log.d("debug_request_time_out", "请求耗时："
						+ (request_success_time_l - request_start_time_l)
						+ " 服务器处理耗时： " + map.get("curTime"));

				// statusCode 0 stores the payload and builds the page, 2100 shows the "no work"
				// panel, and any other value shows statusDesc in a toast and then the retry panel.
				// A missing statusCode entry throws on unboxing.
				if ((Integer) map.get("statusCode") == 0) {

					productObj = (Map<String, Object>) map.get("productObj");
					productImageArray = (List<Map<String, Object>>) map
							.get("productImageArray");
					// Only the data is stored here; view updates happen in the handler on the main
					// thread.
					handler.sendEmptyMessage(REQUEST_TARGET_1008600);

				} else if ((Integer) map.get("statusCode") == 2100) {
					handler.sendEmptyMessage(REQUEST_TARGET_5555);
				} else {
					result = (String) map.get("statusDesc");
					handler.sendEmptyMessage(REQUEST_TARGET_1008602);
					// Messages are handled in the order sent, so the toast appears before the
					// retry panel.
					handler.sendEmptyMessage(REQUEST_TARGET_1008601);
				}

				break;

			case 200:
				ZCoolLogger.v("onSuccess 200 ", "" + t.toString());
				ZCoolLogger.v("http_test_for_detail", "赞成功");
				ToastUtil.showToastForDebug("提交赞成功");
				// Recording the like locally lets onStart show the liked state on later visits to
				// this work.
				ZanTable zanTable = new ZanTable();
				zanTable.setProductId(works_id);
				zanTable.setProductType(works_type);
				ZCoolApplication.getApplication().mZCoolDataBaseUtils.save(zanTable);
				break;

			case 300:
				// View-count replies are only logged; nothing on screen changes.
				ZCoolLogger.v("onSuccess 300 ", "" + t.toString());
				ZCoolLogger.v("http_test_for_detail", "统计成功");
				ToastUtil.showToastForDebug("统计成功");
				break;
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg,
			int requestTaget) {

		switch (requestTaget) {
			case 100:
				ZCoolLogger.v("onFailure 100 ", "" + t.toString());
				// A failed detail request shows the retry panel.
				handler.sendEmptyMessage(REQUEST_TARGET_1008601);
				break;
			case 200:

				ZCoolLogger.v("onFailure 200 ", "" + t.toString());
				ToastUtil.showToastForDebug("赞失败");
				// A failed like posts 1008801, which undoes the count and flag set at click time.
				handler.sendEmptyMessage(REQUEST_TARGET_1008801);
				break;
			case 300:
				ZCoolLogger.v("onFailure 300 ", "" + t.toString());
				ToastUtil.showToastForDebug("统计失败");
				// 1008901 matches no handler case, so apart from the toast nothing changes.
				handler.sendEmptyMessage(REQUEST_TARGET_1008901);
				break;
		}

	}

	private String getFromAssets(String fileName) {
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			result = EncodingUtils.getString(buffer, HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_show_detail_zan:// 赞
			case R.id.activity_show_detail_zan_layout:
				// Likes are ignored until a detail reply has been parsed.
				if (productObj == null) {
					return;
				}
				if (isHaveZan) {
					Toast toast = Toast.makeText(ShowWorksDetail.this,
							"你已经赞过了~~~亲~~~", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				} else {
					MobclickAgent.onEvent(ShowWorksDetail.this,
							"click_zan_zuopin");
					// The flag is set before the request goes out, so repeated taps land in the
					// toast branch instead of sending again.
					isHaveZan = true;
					animation.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// When the animation ends, the liked drawable is shown and the
							// displayed count is parsed and raised by one; the text must hold a
							// plain integer, as setVisity writes it.
							btn_zan.setBackgroundResource(R.drawable.yizan);
							show_count_zan.setText(""
									+ (Integer.parseInt(show_count_zan
											.getText().toString()) + 1));
						}
					});
					btn_zan.startAnimation(animation);
					// A new client is made per like, with target 200 so onSuccess and onFailure
					// can tell it apart.
					ZCoolApiClient apiClient_tuijian = new ZCoolApiClient(
							new HttpRequestAjaCallBack<Object>(
									200,
									this));
					apiClient_tuijian.getTuiJian(works_type, works_id);
					// The map count is raised separately from the text so a failure can subtract
					// from it. Example: 12 shown, tap → text 13 after the animation and map 13; on
					// failure the map drops to 12 and 12 is shown.
					int recommendCount = (Integer) productObj.get("recommendCount");
					productObj.remove("recommendCount");
					productObj.put("recommendCount", recommendCount + 1);
				}
				break;
			case R.id.activity_show_detail_shared: // 分享
			case R.id.activity_show_detail_shared_layout:
				MobclickAgent.onEvent(ShowWorksDetail.this,
						"click_fenxiang_zuopin");
				SharedSDK sharedSDK = new SharedSDK(ShowWorksDetail.this,
						mController);
				// shared_message and shared_url are filled by the 1008600 handler case; image_url
				// comes from the launching Intent.
				sharedSDK.setShareContent(shared_message, image_url, shared_url);
				mController.openShare(ShowWorksDetail.this, false);
				break;
			case R.id.show_detail_item_message_show_video:
				// Opens the video URL with whichever app handles ACTION_VIEW for it; startActivity
				// throws ActivityNotFoundException when none can.
				Intent videoIntent = new Intent("android.intent.action.VIEW");
				Uri videoUri = Uri.parse((String) productObj.get("videoUrl"));
				videoIntent.setData(videoUri);
				startActivity(videoIntent);
				MobclickAgent.onEvent(ShowWorksDetail.this,
						"zuopinxiangqing_click_video");
				break;
			case R.id.show_detail_item_message_show_gif:
				
				Intent gifIntent = new Intent("android.intent.action.VIEW");
				// Same as the video case, using swfUrl.
				Uri gifUri = Uri.parse((String) productObj.get("swfUrl"));
				gifIntent.setData(gifUri);
				startActivity(gifIntent);
				
				MobclickAgent.onEvent(ShowWorksDetail.this,
						"zuopinxiangqing_click_flash");
				break;
		}

	}

	/**
	 * Bridge for page scripts. WebView calls its methods on a background thread, so openImage only
	 * stores its arguments and posts 8888 for the main thread to act on.
	 */
	private class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Without this annotation the method is not callable from JavaScript on API 17 and later.
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String position, String url) {
			imgposition = position;
			imgUrl = url;
			handler.sendEmptyMessage(REQUEST_TARGET_8888);
		}
	}

	/**
	 * Caps image width at 95% of the screen width. Example: on a 1080-pixel screen a 2000-wide
	 * image becomes 1026 and an 800-wide one stays 800.
	 */
	private int getImageWidth(int image_w) {
		int width_image;
		if (image_w > width * 0.95) {
			width_image = (int) (width * 0.95);
		} else {
			width_image = image_w;
		}
		return width_image;
	}

	private int getImageHeight(int image_w, int image_h) {
		int height_image;
		if (image_w > width * 0.95) {
			Bitmap cacheBitMap = Bitmap.createBitmap(image_w, image_h,
					Config.ARGB_8888);
			Bitmap newBitMap = fitBitmap(cacheBitMap, (int) (width * 0.95));
			cacheBitMap.recycle();
			height_image = newBitMap.getHeight();
			newBitMap.recycle();
		} else {
			height_image = image_h;
		}
		return height_image;
	}

	private static Bitmap fitBitmap(Bitmap target, int newWidth) {
		int width = target.getWidth();
		int height = target.getHeight();
		Matrix matrix = new Matrix();
		float wScale = (float) newWidth / width;
		int newHeight = (int) (height * wScale);
		matrix.postScale(wScale, wScale);
		Bitmap bmp = Bitmap.createBitmap(target, 0, 0, width, height, matrix,
				true);
		if (target != null && !target.equals(bmp) && !target.isRecycled()) {
			target.recycle();
		}
		return bmp;
	}

	/**
	 * Replaces the five HTML-special characters with entities; null passes through. Example: a<b&c
	 * becomes a&lt;b&amp;c.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	private static String escapeJs(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || "/:.-_?=&%~+#,;@!".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Round-trips the text through Android's Html parser and serializer, so only markup that a
	 * Spanned can represent is written out; null passes through.
	 */
	private static String sanitizeMarkup(String s) {
		if (s == null) {
			return null;
		}
		return Html.toHtml(Html.fromHtml(s));
	}

	/**
	 * Handler message codes: 8888 image tapped, 5555 work missing, 1008600 detail loaded, 1008601
	 * show retry, 1008602 show status text, 1008801 like failed, 1008901 count failed (no case).
	 */
	private static final int REQUEST_TARGET_8888 = 8888;
	private static final int REQUEST_TARGET_5555 = 5555;
	private static final int REQUEST_TARGET_1008600 = 1008600;
	private static final int REQUEST_TARGET_1008601 = 1008601;
	private static final int REQUEST_TARGET_1008602 = 1008602;
	private static final int REQUEST_TARGET_1008801 = 1008801;
	private static final int REQUEST_TARGET_1008901 = 1008901;

	/**
	 * Built when the activity is constructed on the main thread, so it is bound to the main looper
	 * and every case runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REQUEST_TARGET_5555:
					// Share and like are disabled, and the "no work" panel is shown with a click
					// that re-requests the detail and returns to the loading state.
					shared_layout.setClickable(false);
					zan_layout.setClickable(false);
					view_no_data.setVisibility(View.GONE);
					view_loading.setVisibility(View.GONE);
					view_no_work.setVisibility(View.VISIBLE);
					view_no_work.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							requestTime = System.currentTimeMillis();
							apiClient_getWorks.getWorksDetail(new StringBuilder(
									String.valueOf(works_id)).toString(),
									requestTime);
							request_start_time_l = System.currentTimeMillis();
							view_zan_view.setVisibility(View.GONE);
							view_loading.setVisibility(View.VISIBLE);
							view_no_data.setVisibility(View.GONE);
							view_no_work.setVisibility(View.GONE);
						}
					});
					break;
				case REQUEST_TARGET_1008600:
					shared_layout.setClickable(true);
					zan_layout.setClickable(true);
					// An empty title becomes a single space for the share text.
					shared_message = ((String) productObj.get("title")).equals("") ? " "
							: (String) productObj.get("title");
					shared_url = (String) productObj.get("shareUrl");
					List<WorkDetail> workDetails = new ArrayList<WorkDetail>();
					WorkDetail temp = null;
					// Each WorkDetail copies the work-level fields plus that image's path,
					// description and scaled size.
					for (int i = 0; i < productImageArray.size(); i++) {
						temp = new WorkDetail();
						temp.setId((Integer) productObj.get("id"));
						temp.setTitle((String) productObj.get("title"));
						temp.setJhdescription((String) productObj
								.get("description"));
						temp.setMemName((String) productObj.get("memName"));
						temp.setRecommendCount((Integer) productObj
								.get("recommendCount"));
						temp.setCommentCount((Integer) productObj
								.get("commentCount"));
						temp.setViewCount((Integer) productObj.get("viewCount"));
						temp.setDifTimeStr((String) productObj
								.get("difTimeStr"));
						temp.setClassify((String) productObj.get("classify"));
						temp.setVideoUrl((String) productObj.get("videoUrl"));
						temp.setAllowImgSave((Integer) productObj
								.get("allowImgSave"));
						temp.setPath((String) productImageArray.get(i).get(
								"path"));
						temp.setDescription((String) productImageArray.get(i)
								.get("description"));
						image_width = (Integer) (productImageArray.get(i)
								.get("width"));
						image_height = (Integer) (productImageArray.get(i).get("height"));
						temp.setWidth(getImageWidth(image_width));
						// Height keeps the aspect ratio in integer arithmetic. Example: 2000×1500
						// on a 1080 screen → width 1026, height 1026*1500/2000 = 769. A width of 0
						// throws ArithmeticException.
						temp.setHeight(temp.getWidth() * image_height
								/ image_width);
						workDetails.add(temp);
					}
					image_count = workDetails.size();
					html = new StringBuffer();
					// The head fixes the viewport scale, loads jQuery and its lazyload plugin to
					// fade each image in as it scrolls into view, and inlines the page styles.
					html.append("<html>")
							.append("<head>")
							.append("<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no' />")
							.append("<script type='text/javascript' src='http://static.gallery.example/v1.0.0/scripts/jquery-1.8.1.min.js'></script>")
							.append("<script type='text/javascript' src='http://static.gallery.example/v1.0.0/scripts/jquery.lazyload.min.js'></script>")
							.append("<script type='text/javascript'>")
							.append("jQuery(function() {jQuery('img').each(function(){jQuery(this).lazyload({ effect:'fadeIn' });});});")
							.append("</script>")
							.append("<style type='text/css' > "
									+ "body,div,p,a,table,textarea,form,input,img,ul,li,dl,dt,dd{margin:0;padding:0;line-height:28px}body,th,td,button,input,select,textarea{font-family:'Microsoft Yahei','Hiragino Sans GB',"
									+ "'Helvetica Neue',Helvetica,tahoma,arial,Verdana,sans-serif,'WenQuanYi Micro Hei','\\5B8B\\4F53';font-size:23px;color:"
									+ " #555;-webkit-font-smoothing:antialiased;-moz-font-smoothing:antialiased}body{font-size:1rem;min-width:320px ; background-color:#eeeeee ;}"
									+ "input,button{font-size:1rem;}li{list-style:none;text-indent:0}img,a img{border:0;max-width:100%;height:auto;}h1,h2,h3,h4,h5,h6"
									+ "{font-size:100%;font-weight:400}.mt-10{margin-top:10px ;}.article-con{font-size: 16px; color:#555 ; }.article-con img{height: auto; "
									+ "display:block; margin:auto;margin-top:12px; margin-bottom:12px; } a:link, a:visited {color: #555;text-decoration: none;} a:hover, "
									+ "a:active {color: #000;text-decoration: underline; } div{text-align:center; max-width:100%;height:auto;} </style>")
							.append("</head>").append("<body>");
					html.append("<div class='mt-10 article-con'>");
					for (int i = 0; i < workDetails.size(); i++) {
						// Each div calls the bridge with its index and path; the path is escaped
						// for the JS string first and then for the HTML attribute, whose entities
						// the parser decodes before the script runs.
						html.append(
								"<div onclick=\"window.imagelistner.openImage(")
								.append(i)
								.append(",'")
								.append(escapeHtml(escapeJs(workDetails.get(i).getPath())))
								.append("');\" ")
								.append("height='")
								.append(workDetails.get(i).getHeight())
								.append("px' " + ">");
						// data-original holds the real path for the lazyload plugin; src points at
						// a blank placeholder until the plugin swaps it.
						html.append("<img data-original= '")
								.append(escapeHtml(workDetails.get(i).getPath()))
								.append("' id= ").append("" + i)
								.append(" src='http://static.gallery.example/v1.0.0/client/image/blank.gif'")
								.append(" />").append("</div>");
						html.append("<span>").append(" ").append("</span>");
						// Descriptions go through sanitizeMarkup rather than escapeHtml, so
						// formatting that Html supports is kept.
						html.append("<div>")
								.append(sanitizeMarkup(workDetails.get(i).getDescription()))
								.append("</div>");
					}
					html.append("</div>");
					html.append("</body>").append("</html>");
					Log.v("html",html.toString()+"");
					// With a null base URL the page's own relative URLs have no base; all script
					// and image sources here are absolute.
					show_image_webview.loadDataWithBaseURL(null, html.toString(),
									"text/html", "UTF-8", null);

					// Marks when page loading started, for the Chrome client's load-to-display
					// log.
					request_load_data_start_time_l = System
							.currentTimeMillis();

					Log.d("debug_request_time_out", "处理数据："
							+ (request_load_data_start_time_l - request_success_time_l));

					break;
				case REQUEST_TARGET_1008601:
					// Share and like are disabled, and the retry panel re-sends the detail request
					// with fresh timestamps and returns to the loading state.
					shared_layout.setClickable(false);
					zan_layout.setClickable(false);
					view_loading.setVisibility(View.GONE);
					view_no_work.setVisibility(View.GONE);
					view_no_data.setVisibility(View.VISIBLE);
					view_no_data.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							requestTime = System.currentTimeMillis();
							apiClient_getWorks.getWorksDetail(new StringBuilder(
									String.valueOf(works_id)).toString(),
									requestTime);
							request_start_time_l = System.currentTimeMillis();
							view_zan_view.setVisibility(View.GONE);
							view_loading.setVisibility(View.VISIBLE);
							view_no_data.setVisibility(View.GONE);
							view_no_work.setVisibility(View.GONE);
						}
					});
					
					break;
				case REQUEST_TARGET_1008602:
					// result holds statusDesc, set in onSuccess just before this message was sent.
					Toast toast = Toast.makeText(ShowWorksDetail.this, ""
							+ result, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					shared_layout.setClickable(false);
					zan_layout.setClickable(false);
					break;
				case REQUEST_TARGET_1008801:
					// Undoes the click-time like: stops the animation, clears the flag, restores
					// the unliked drawable, and lowers and shows the map count.
					btn_zan.clearAnimation();
					isHaveZan = false;
					btn_zan.setBackgroundResource(R.drawable.weizan);
					int zanCount = (Integer) productObj.get("recommendCount") - 1;
					productObj.put("recommendCount", zanCount);
					show_count_zan.setText("" + zanCount);
					break;
				case REQUEST_TARGET_8888:

					// The pager gets the save-permission flag, the tapped index parsed from the
					// bridge's string, the image list and a timestamp; the list is also stored on
					// the application object.
					Intent intent = new Intent(ShowWorksDetail.this,ProImagePagerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("baocun",(Integer) productObj.get("allowImgSave"));
					bundle.putInt("curronItem", Integer.parseInt(imgposition));
					bundle.putParcelableArrayList("list",(ArrayList) productImageArray);
					bundle.putLong("curron",System.currentTimeMillis());
					intent.putExtras(bundle);
					ZCoolApplication.getApplication().setDetailImageData(productImageArray);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};
	private int webViewReloadCount = 0;
	private long webview_start = 0l;
	private int image_load_count = 0;

	/**
	 * Keeps its own copies of the views and sizes passed at construction. onPageStarted re-enables
	 * JavaScript and stamps the start time, onLoadResource counts every resource fetched, and the
	 * other overrides only defer to the base class.
	 */
	private class ShowWorkSetailWebViewClient extends WebViewClient {

		private View view_loading;
		private View view_no_data;
		private View view_zan_view;
		private int image_width;
		private int image_height;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		public ShowWorkSetailWebViewClient(View view_loading, View view_no_data,
				View view_zan_view, int image_width, int image_height) {
			this.view_loading = view_loading;
			this.view_no_data = view_no_data;
			this.view_zan_view = view_zan_view;
			this.image_width = image_width;
			this.image_height = image_height;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			webview_start = System.currentTimeMillis();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// Counts every resource, scripts and placeholder images included, not only the real
			// images.
			image_load_count++;

			super.onLoadResource(view, url);
		}
	}

	private boolean havaLoade = false;

	/**
	 * Set the first time progress passes 50 and never cleared, so setVisity runs at most once per
	 * activity instance.
	 */
	private boolean hava_visiable = false;
	private boolean hava50 = false;

	private class ShowWorkSetailWebViewChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int color) {
			// 进度过半后才显示作品信息，只执行一次
			if (color > 50 & !hava_visiable) {
				long time = System.currentTimeMillis()
						- request_load_data_start_time_l;
				Log.d("debug_request_time_out", "从加载到显示：" + time);
				setVisity();
				hava_visiable = true;
			}

			super.onProgressChanged(view, color);
		}

	}

	private boolean check() {
		PackageManager pm = getPackageManager();
		List<PackageInfo> infoList = pm.getInstalledPackages(PackageManager.GET_SERVICES);
		for (PackageInfo info : infoList) {
			if ("com.adobe.flashplayer".equals(info.packageName)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        // Result data and an SSO handler for this request code are both required before the share
        // SDK is handed the result; super always runs after.
        if(data != null & ssoHandler != null){
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
