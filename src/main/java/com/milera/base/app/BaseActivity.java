package com.milera.base.app;

import com.milera.androidxx.app.AxxActivity;

/** 公用的Activity基类 */
public class BaseActivity extends AxxActivity {

}
