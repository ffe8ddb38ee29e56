/*
 * Fetches a user's QR code image URL. The latest successful URL is stored in SharedPreferences
 * together with the id of the user it belongs to. The memory handler installed through
 * onInterceptBuilder reads that entry back for the requested uid. If the stored URL is non-empty,
 * it replies with a built response tagged From.MEMORY with status 0. Only one user's entry is
 * kept, so fetching another user's code replaces it. Both paths read uid from the request
 * parameters with an Integer cast, so setUserId must be called before sending, or the unboxing
 * throws.
 */
package com.milera.community.api;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.androidxx.util.ContextUtil;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.WeakApi;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.ResponseListener;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiRequestHandlerMemory;
import com.milera.base.requestpool.http.api.HttpApiResponse;

import java.lang.reflect.Type;

/**
 * 获取二维码图片路径
 */
public class QrcodeApi extends SimpleApi<String> {

	public QrcodeApi() {
		super("http://api.community.example/client/v2.0/qrcode.do");
	}
	
	public void setUserId(int userId) {
		// This is the only parameter, and both the cache writer and the memory handler read it
		// back by this exact name.
		putParam("uid", userId);
	}

	@Override
	protected SimpleApiResponse<String> parseResponse(HttpApiRequest request, String responseString, From from) throws Exception {
		SimpleApiResponse<String> baseApiResponse = new SimpleApiResponse<String>();
		baseApiResponse.setFrom(from);
		
		Gson gson = new Gson();
		Type type = new TypeToken<SimpleResponse<String>>() {}.getType();
		SimpleResponse<String> entity = gson.fromJson(responseString, type);
		baseApiResponse.setEntity(entity);
		
		// 服务端读取成功,则更新缓存
		if(entity!=null && entity.isOk()) {
			// The uid is taken from the request's own parameters, so the stored URL is tied to the
			// user it was fetched for.
			int userId = (Integer)request.getBaseApi().getParams().get("uid");
			setSharedCache(userId, entity.getData());
		}
		
		return baseApiResponse;
	}
	
	@Override
	protected WeakApi.Dispatcher.Builder onInterceptBuilder(final WeakApi.Dispatcher.Builder builder) {
		builder.setHandlerMemory(new QrcodeHttpApiRequestHandlerMemory());
		return super.onInterceptBuilder(builder);
	}
	
// 文件缓存处理
	
	private static final String SHARED_NAME = "zcool_qrcode_20150619";// 文件名称,简单指定时间

	/**
	 * Both keys live in one preferences file and are always written in the same edit.
	 */
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_QRCODE_IMAGE_URL = "qrcode_image_url";
	
	private static void setSharedCache(int userId, String qrcodeImageUrl) {
		SharedPreferences sp = ContextUtil.get().getSharedPreferences(SHARED_NAME, Activity.MODE_PRIVATE);
		// Both keys go into one apply, so the id and the URL are replaced together. apply updates
		// memory at once and writes to disk in the background.
		sp.edit().putInt(KEY_USER_ID, userId).putString(KEY_QRCODE_IMAGE_URL, qrcodeImageUrl).apply();
	}
	
	private static String getSharedCache(int userId) {
		SharedPreferences sp = ContextUtil.get().getSharedPreferences(SHARED_NAME, Activity.MODE_PRIVATE);
		// 读取缓存的请求用户与当前用户做对比,确认读取正确的数据 
		int cacheUserId = sp.getInt(KEY_USER_ID, 0);
		// With nothing stored, the id reads as 0 and the URL as null, so a miss returns null
		// either way.
		if (cacheUserId == userId) {
			return sp.getString(KEY_QRCODE_IMAGE_URL, null);
		}
		return null;
	}
	
	private static class QrcodeHttpApiRequestHandlerMemory extends HttpApiRequestHandlerMemory {

		@Override
		public boolean handleRequest(HttpApiRequest request, ResponseListener<HttpApiRequest, HttpApiResponse> listener) {
			
			// 读取参数
			int userId = (Integer)request.getBaseApi().getParams().get("uid");// 现在参数就一个,而且名称写死,但是万一服务端修改了怎么办?->会导致缓存无法加载等问题
			// A null or empty result counts as a miss, and then no response is sent from here.
			String qrcodeImageUrl = QrcodeApi.getSharedCache(userId);
			// 未命中缓存则返回不做缓存
			if (!Objects.isEmpty(qrcodeImageUrl)) {
				// 构造响应,给内存缓存
				SimpleApiResponse<String> baseApiResponse = new SimpleApiResponse<String>();
				baseApiResponse.setFrom(From.MEMORY);// 来源不同
				SimpleResponse<String> entity = new SimpleResponse<String>();
				entity.setData(qrcodeImageUrl);
				// The status code and description are filled in by hand because, unlike the
				// network path, there is no server body to supply them.
				entity.setStatusCode(0);
				entity.setStatusDesc("内存缓存响应");
				baseApiResponse.setEntity(entity);
				listener.onResponse(request, baseApiResponse, false);// 没有实现缓存,这里isLast为false
			}
			
			return false;// 要不要return true?
		}
		
	}
	
}
