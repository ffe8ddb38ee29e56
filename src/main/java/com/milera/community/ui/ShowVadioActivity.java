/*
 * Plays a video from the URL in the launching intent inside a VideoEnabledWebView. onCreate
 * configures the WebView with JavaScript and plugins on and caching off. It checks whether the
 * com.adobe.flashplayer package is installed and shows either the two video layouts or the warning
 * image and text. onStart picks what to load each time the activity becomes visible: an http or
 * https URL is loaded directly, and anything else is embedded into HTML assembled from asset
 * templates. WebView timers follow onResume and onPause, loading stops in onStop, and the WebView
 * is destroyed in onDestroy.
 */
package com.milera.community.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.milera.community.R;
import com.milera.community.widget.VideoEnabledWebChromeClient;
import com.milera.community.widget.VideoEnabledWebView;

import java.io.InputStream;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class ShowVadioActivity extends Activity  {
	private VideoEnabledWebView webView;
	private String videoUrl;
	private String type;
	private StringBuffer html = new StringBuffer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_vadio);
		videoUrl = getIntent().getExtras().getString("videoUrl");
		type = getIntent().getExtras().getString("type");		
		webView = (VideoEnabledWebView)findViewById(R.id.show_vadio_webview);
		
		View nonVideoLayout = findViewById(R.id.nonVideoLayout);
		View videoLayout = findViewById(R.id.videoLayout);
		webView.setFocusable(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebChromeClient(new VideoEnabledWebChromeClient(nonVideoLayout, (ViewGroup) videoLayout));
		webView.setWebViewClient(new WebViewClient());		
		
		View vadio_warnning_image = findViewById(R.id.vadio_warnning_image);
		View vadio_warnning_text = findViewById(R.id.vadio_warnning_text);
		// When the package is missing, the video layouts are hidden but onStart still loads the
		// page.
		if (check()){
			nonVideoLayout.setVisibility(View.VISIBLE);
			videoLayout.setVisibility(View.VISIBLE);
			vadio_warnning_image.setVisibility(View.GONE);
			vadio_warnning_text.setVisibility(View.GONE);
		}else{
			vadio_warnning_image.setVisibility(View.VISIBLE);
			vadio_warnning_text.setVisibility(View.VISIBLE);
			nonVideoLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.GONE);
		}
		
		
		
		
		super.onCreate(savedInstanceState);		
	}
	
	
	@Override
	protected void onStart() {		
		// onStart runs again after every onStop, so the shared buffer is cleared first; otherwise
		// the templates would be appended twice on return.
		html.setLength(0);
		if (!type.equals("swf")){
			// The URL is spliced in single-quoted between template pieces; which set of asset
			// templates is used depends only on whether type equals "swf".
			html.append(getFromAssets("swf.video"))
			.append("'"+videoUrl+"'")
			.append(getFromAssets("swf.video1"))
			.append("'"+videoUrl+"'")
			.append(getFromAssets("swf.video2"));
		}else{
			html.append(getFromAssets("flv.video")).append(" src='"+videoUrl+"'")
			.append(getFromAssets("flv.video1"));
		}
		// For non-web URLs the assembled HTML is loaded with a null base URL, so the page has no
		// origin to resolve relative paths against.
		if (isWebUrl(videoUrl)) {
			webView.loadUrl(videoUrl);
		} else {
			webView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
		}
		Log.v("html", ""+html.toString());
		super.onStart();
	}
	
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// resumeTimers and pauseTimers act on every WebView in the process, not just this one, so
		// these calls must stay paired.
		webView.resumeTimers();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		webView.pauseTimers();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// Stopping here is undone by onStart, which rebuilds and reloads the content when the
		// activity is shown again.
		webView.stopLoading();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
	
	
	private boolean check (){
		List<PackageInfo> infoList = getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);  
		boolean check = false;
		for (PackageInfo app : infoList){
			if (("com.adobe.flashplayer").equals(app.packageName)){
				check = true;
				break;
			}
		}
		return check;
		
	}
	
	/**
	 * Compares the scheme case-insensitively, so "HTTPS" counts; a null URL, a URL with no scheme,
	 * or any other scheme returns false.
	 */
	private boolean isWebUrl(String url){
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
	/**
	 * Any failure to open or read the asset is printed and yields "", so a missing template adds
	 * nothing to the page.
	 */
	private String getFromAssets(String fileName){
		String result = "";
		try (InputStream in = getResources().getAssets().open(fileName)) {
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back finishes the activity; repeated key events from a held key
		// go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
}
