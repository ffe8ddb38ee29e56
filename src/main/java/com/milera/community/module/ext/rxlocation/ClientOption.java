/*
 * Wraps the AMapLocationClientOption given at construction and returns that same reference from
 * getAmapOption.
 */
package com.milera.community.module.ext.rxlocation;

import com.amap.api.location.AMapLocationClientOption;

/**
 * 通过该类可对返回的定位数据进行控制
 */
public class ClientOption {

	private AMapLocationClientOption mAmapOption;

	public ClientOption(AMapLocationClientOption amapOption) {
		mAmapOption = amapOption;
	}

	public AMapLocationClientOption getAmapOption() {
		return mAmapOption;
	}

}
