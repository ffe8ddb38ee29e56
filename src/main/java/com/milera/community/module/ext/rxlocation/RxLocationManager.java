package com.milera.community.module.ext.rxlocation;

import io.reactivex.Observable;

/**
 * 定位管理器
 * @param <L> 返回的位置信息泛型
 * @param <C> 定位客户端泛型
 */
interface RxLocationManager<L, C> {

	/**
	 * 请求位置信息
	 */
	Observable<L> requestLocation();

	/**
	 * 得到上次缓存的位置信息
	 */
	Observable<L> getLastLocation();

	/**
	 * 释放资源
	 */
	void shutDown();

	/**
	 * 对外暴露方法，可通过该方法设置定位 Client 的配置信息
	 *
	 * @param option
	 */
	void setOption(ClientOption option);
}
