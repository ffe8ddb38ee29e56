package com.milera.base.app;

import com.milera.androidxx.app.AxxService;

/** 后台底层服务 */
public class BaseService extends AxxService {

}
