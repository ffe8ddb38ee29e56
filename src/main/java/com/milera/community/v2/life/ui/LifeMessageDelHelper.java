/*
 * Sends deletion requests for life messages to the server on the ThreadPool, either for one
 * message or for all, without waiting and without using the response.
 */
package com.milera.community.v2.life.ui;

import android.text.TextUtils;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.androidxx.util.AvailableUtil;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.community.v2.api.LifeMessageDelAllApi;
import com.milera.community.v2.api.LifeMessageDelApi;
import com.milera.community.v2.api.entity.LifeMessage;

public class LifeMessageDelHelper {

	private static final String TAG = "LifeMessageDelHelper";

	/**
	 * 请求服务器删除该消息，不处理结果
	 */
	public static void postToDelFormServer(LifeMessage item) {
		// A null item or an empty msgId is logged and skipped, so no request is posted.
		if (null == item) {
			AxxLog.d(TAG + " postToDelFormServer ignore, item is null");
			return;
		}
		if (TextUtils.isEmpty(item.msgId)) {
			AxxLog.d(TAG + " postToDelFormServer ignore, item msg id invalid");
			return;
		}
		// The task is both the runnable and the request's response listener, so the request is
		// built and executed off the calling thread.
		ThreadPool.getInstance().post(new LifeMessageDelTask(item));
	}

	public static void postToDelAllFromServer() {
		ThreadPool.getInstance().post(new LifeMessageDelAllTask());
	}

	private static class LifeMessageDelTask extends SimpleResponseListener implements Runnable {

		private final LifeMessage mItem;

		private LifeMessageDelTask(LifeMessage item) {
			super(false, false, false);
			mItem = item;
		}

		@Override
		public void run() {
			LifeMessageDelApi api = new LifeMessageDelApi();
			api.setMessageId(mItem.msgId);
			api.execute(AvailableUtil.always(), this);
		}

		/**
		 * Left empty: the response is not inspected, so success and failure are handled alike
		 * here.
		 */
		@Override
		public void onResponse(HttpApiRequest request, HttpApiResponse response, boolean cacheData) {

		}

	}

	/**
	 * Same pattern as LifeMessageDelTask, but the API call carries no message id.
	 */
	private static class LifeMessageDelAllTask extends SimpleResponseListener implements Runnable {

		private LifeMessageDelAllTask() {
			super(false, false, false);
		}

		@Override
		public void run() {
			LifeMessageDelAllApi api = new LifeMessageDelAllApi();
			api.execute(AvailableUtil.always(), this);
		}

		@Override
		public void onResponse(HttpApiRequest request, HttpApiResponse response, boolean cacheData) {

		}

	}

}
