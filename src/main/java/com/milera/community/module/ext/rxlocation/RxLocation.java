package com.milera.community.module.ext.rxlocation;

import android.content.Context;

public final class RxLocation {

	/**
	 * Volatile so a context set or cleared on one thread is seen on others; only initialize sets
	 * it.
	 */
	private static volatile Context sContext;

	private RxLocation() {
	}

	/**
	 * 在 Application 中调用实现初始化配置，使用默认的 option
	 *
	 * @param context Context
	 */
	public static void initialize(Context context) {
		//使用默认配置初始化
		initialize(context, null);
	}

	/**
	 * 在 Application 中调用实现初始化配置，option 为 null 时，使用默认的 option
	 *
	 * @param context Context
	 * @param option  ClientOption
	 */
	public static void initialize(Context context, ClientOption option) {
		if (context == null) {
			throw new IllegalArgumentException("Context can't be null.");
		}
		// Keeps the application context so the static field never retains an Activity.
		sContext = context.getApplicationContext();
		if (option == null) {
			setOption(new ClientOptionFactory().newDefaultAMapOption());
		} else {
			setOption(option);
		}
	}

	static RxLocationManager currentManager() {
		return AMapRxLocationManager.getInstance(sContext);
	}

	public static void setOption(ClientOption option) {
		currentManager().setOption(option);
	}

	/**
	 * 手动释放定位 Client 资源，以及其他 RxLocation 所持有的资源
	 */
	public static void shutdown() {
		RxLocationManager manager = currentManager();
		if(manager != null){
			manager.shutDown();
		}
		// Cleared only after the manager, which is looked up with this context, has shut down.
		sContext = null;
	}

}
