/*
 * Shows the image the user searched with, sized to the screen dimensions from the view model, and
 * immediately opens a dialog for the matching image id. initViews reads picturePath, screenSize
 * and imageId from the view model that createViewModel supplies. Closing the page plays a
 * bottom-out exit animation.
 */
package com.milera.community.ui.search.view;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProviders;

import app.ui2.GlideLoaderKt;
import app.search.listener.FinishActivityAction;

import com.milera.common.ext.GlideOptions;
import com.milera.common.mvvm.view.CommonBaseActivity;
import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.community.R;
import com.milera.community.ui.dialog.view.PicSearchPicDialog;
import com.milera.community.ui.search.viewmodel.PicSearchPicResultViewModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图搜图结果页面
 *
 */
public final class PicSearchPicResultActivity extends CommonBaseActivity {

    @Override
    public void initViews() {
        // findViewCached keeps the view after the first lookup, so repeated calls skip
        // findViewById.
        AppCompatImageView originalView = (AppCompatImageView) findViewCached(R.id.mPictureToPictureOriginalView);
        GlideOptions options = GlideLoaderKt.fromFile(originalView,
                ((PicSearchPicResultViewModel) getViewModel()).picturePath);
        GlideLoaderKt.placeholder(options, R.color.color_transparent);
        GlideLoaderKt.error(options, R.color.color_transparent);
        // screenSize is read as a pair: index 0 is used as the load width and index 1 as the load
        // height.
        int width = ((PicSearchPicResultViewModel) getViewModel()).screenSize[0];
        int height = ((PicSearchPicResultViewModel) getViewModel()).screenSize[1];
        options.setWidth(width);
        options.setHeight(height);
        GlideLoaderKt.load(options);
        // The dialog gets the image id and a FinishActivityAction built on this activity.
        PicSearchPicDialog.newInstance(((PicSearchPicResultViewModel) getViewModel()).imageId,
                true, new FinishActivityAction(this))
                .showIfActivity(this);
    }


    @Override
    public boolean shouldInterceptBack() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_search_picture_result;
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public CommonVM createViewModel() {
        return ViewModelProviders.of(this).get(PicSearchPicResultViewModel.class);
    }

    @Override
    public void finish() {
        super.finish();
        // This must run right after super.finish() to apply to this transition: 0 gives no enter
        // animation for the page underneath, and this page leaves with the bottom-out animation.
        overridePendingTransition(0, R.anim.common_anim_bottom_out);
    }

    /**
     * Maps layout resource ids to views that were already found.
     */
    public Map<Integer, View> viewCache75 = new LinkedHashMap<>();

    @Override
    public View findViewCached(int resId) {
        Map<Integer, View> viewCache = this.viewCache75;
        View view = viewCache.get(resId);
        // Only views that were found are stored, so an id with no view is searched again on each
        // call.
        if (view == null) {
            view = findViewById(resId);
            if (view != null) {
                viewCache.put(resId, view);
            }
        }
        return view;
    }
}
