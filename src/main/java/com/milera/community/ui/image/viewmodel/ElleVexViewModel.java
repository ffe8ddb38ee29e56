/*
 * Holds an Image along with the screen width and app screen height, both read once from
 * ScreenUtils when the view model is created.
 */
package com.milera.community.ui.image.viewmodel;

import com.blankj.utilcode.util.ScreenUtils;
import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.community.ui.image.bean.Image;

public final class ElleVexViewModel extends CommonVM {

    public final int screenWidth = ScreenUtils.getScreenWidth();

    public final int screenHeight = ScreenUtils.getAppScreenHeight();

    public Image image;
}
