/*
 * Checks a server for a newer app version and keeps the answer in the "zcool_update"
 * SharedPreferences. checkUpdate sends this app's version code, version name and channel id only
 * when Wi-Fi is connected. The reply comes back through onSuccess, which parses it into the shared
 * map field and posts a message code to UpdateHandler. The handler then writes the update flag,
 * the forced flag, the message, the URL and the version through setters that each commit
 * immediately. Other code reads the stored result through the getters.
 */
package com.milera.community.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.milera.community.api.HttpRequestAjaCallBack;
import com.milera.community.api.HttpRequestCallBack;
import com.milera.community.api.ZCoolApiClient;
import com.milera.community.utils.JSONHelper;

import java.util.Map;

public class UpDateStateCommons implements HttpRequestCallBack<Object>{
	private boolean update;
	private String updateUrl;
	private String curronVersion;
	private String updateVersion;
	private boolean updateState;
	private String channelId;
	private Context context;
	private String updateMessage ;
	private SharedPreferences preferences ;
	private ZCoolApiClient apiClient;
	private Map<String, Object> map;
	private UpdateHandler handler;
	private SharedPreferences.Editor editor;
	/**
	 * Mode 0 is MODE_PRIVATE. Every setter shares one Editor. The Handler is bound to the Looper
	 * of the constructing thread, so the object must be built on a thread that has one, such as
	 * the main thread.
	 */
	public UpDateStateCommons(Context context){
		this.context = context;
		preferences = context.getSharedPreferences("zcool_update", 0); 
		editor = preferences.edit();
		handler = new UpdateHandler();
	}

	
	public boolean isUpdate() {
		return preferences.getBoolean("update", Boolean.FALSE);
	}
	public void setUpdate(boolean update) {
		editor.putBoolean("update", update).commit();
	}
	/**
	 * Returns 0 if the app's own package cannot be found.
	 */
	public int getCurronVersion() {
		int currentVersion = 0;
		try {
			currentVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentVersion;
	}
	public String getCurronVersionName() {
		String versionCurrent = "";
		try {
			versionCurrent = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCurrent;
	}
	public String getUpdateVersion() {
		return preferences.getString("updateVersion", "");
	}
	public void setUpdateVersion(String updateVersion) {
		editor.putString("updateVersion", updateVersion).commit();
	}
	public boolean getUpdateState() {
		return preferences.getBoolean("updateState", Boolean.FALSE);
	}
	public void setUpdateState(boolean updateState) {
		editor.putBoolean("updateState", updateState).commit();
	}
	public  String getUpdateUrl() {
		return  preferences.getString("updateUrl", "");
	}
	public void setUpdateUrl(String updateUrl) {
		editor.putString("updateUrl", updateUrl).commit();
	}


	/**
	 * Reads the integer meta-data "zcool_channel_id" from the manifest, defaulting to 1000 when
	 * the key is absent; returns "" only when the package lookup fails.
	 */
	public  String getChannelId() {
		ApplicationInfo appInfo = null;
		int channelId = 0;
		try {
			appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			channelId = appInfo.metaData.getInt("zcool_channel_id", 1000);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
		return channelId+"";
	}
	
	public  String getUpdateMessage() {
		return preferences.getString("updateMessage", "");
	}
	public void setUpdateMessage(String updateMessage) {
		editor.putString("updateMessage", updateMessage).commit();
	}
		/**
		 * Request tag 100 marks this call; without Wi-Fi nothing is sent and the stored values
		 * stay as they were.
		 */
		public void checkUpdate(){
		if (isWiFiActive(context)) {

			apiClient = new ZCoolApiClient(
					new HttpRequestAjaCallBack<Object>(100,
								this));
			// 版本 版本号 渠道号
			apiClient.getUpdataForApp(getCurronVersion(), getCurronVersionName(), getChannelId());
			
		}
	}
	@Override
	public void onSuccess(Object t, int requestTaget) {
		map = new JSONHelper().parse(t.toString());
		
		// Only statusCode 0 is acted on; updateStatus 0, 1 and 2 become handler messages 1, 2 and
		// 3. Any other status leaves preferences unchanged.
		if (((Integer)map.get("statusCode"))==0) {
			// 0 采用当前版本，不需要更新；1 有小版本可更新，提供可选字段；2 为有大版本更新，需要强制
			if (((Integer)map.get("updateStatus"))==0) {
				handler.sendEmptyMessage(1);
			} else if (((Integer)map.get("updateStatus"))==1){
				handler.sendEmptyMessage(2);
			}else if (((Integer)map.get("updateStatus"))==2){
				handler.sendEmptyMessage(3);
			}

		}
	}
	/**
	 * Failures are ignored, so the previously stored update state remains.
	 */
	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg,
			int requestTaget) {
		
	}
	
	public static boolean isWiFiActive(Context inContext) {

		// Uses the application context so the static helper holds no reference to an activity.
		Context context = inContext.getApplicationContext();

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {

			NetworkInfo[] info = connectivity.getAllNetworkInfo();

			if (info != null) {

				for (int i = 0; i < info.length; i++) {

					// Matches on the type name "WIFI" and needs that network to be connected; a
					// disconnected Wi-Fi entry is skipped.
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].isConnected()) {

						return true;

					}

				}
				
				return false;

			}
		}
		return false;

	}
	
	/**
	 * Reads the map field when the message is handled, not when it was sent, so a later response
	 * can replace the map first.
	 */
	class UpdateHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Clears both flags and writes "a" into the message, URL and version entries.
				setUpdate(Boolean.FALSE);
				setUpdateMessage("a");
				setUpdateState(Boolean.FALSE);
				setUpdateUrl("a");
				setUpdateVersion("a");
				Log.d("UpdateHandler", "没有更新");
				break;
			case 2:
				// An optional update: update is true and the forced flag is false.
				setUpdate(Boolean.TRUE);
				setUpdateMessage((String) map.get("updateDesc"));
				setUpdateState(Boolean.FALSE);//非强制更新
				setUpdateUrl((String) map.get("downUrl"));
				setUpdateVersion((String) map.get("version"));
				Log.d("UpdateHandler", "更新 "+map.get("updateDesc")+"   "+map.get("downUrl")+" "+map.get("version"));
				break;
			case 3:
				// A forced update: the same fields as case 2, but the forced flag is true.
				setUpdate(Boolean.TRUE);
				setUpdateMessage((String) map.get("updateDesc"));
				setUpdateState(Boolean.TRUE);//强制更新
				setUpdateUrl((String) map.get("downUrl"));
				setUpdateVersion((String) map.get("version"));
				Log.d("UpdateHandler", "更新 "+map.get("updateDesc")+"   "+map.get("downUrl")+" "+map.get("version"));
				break;
			default:
				break;
			}
		}
	}
}
