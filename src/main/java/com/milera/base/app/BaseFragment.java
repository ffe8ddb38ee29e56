package com.milera.base.app;

import com.milera.androidxx.app.AxxFragment;

/** 公用的Fragment基类 */
public class BaseFragment extends AxxFragment {

}
