/*
 * Looks up the manager through RxLocation.currentManager on every call instead of keeping one, so
 * it follows whatever manager RxLocation provides at that moment.
 */
package com.milera.community.module.ext.rxlocation;

import io.reactivex.Observable;

/**
 * 请求位置的类，通过 lastLocation() 方法返回上次获取的位置，
 * 通过 requestLocation() 方法则会请求一次位置.
 */
public class LocationRequester<T> {

	/**
	 * 请求位置信息
	 */
	public Observable<T> requestLocation() {
		return RxLocation.currentManager().requestLocation();
	}

	/**
	 * 得到上次缓存的位置信息
	 */
	public Observable<T> lastLocation() {
		return RxLocation.currentManager().getLastLocation();
	}

}
