/*
 * Filters clicks on one header image. The view's tag under a fixed key is read as the last click
 * time, and a click within 1000 ms of it is dropped. Any other click calls
 * StringFormatter.markClicked and then hands the bean, the shared image list and the image view to
 * the holder's onClickedImageItemAction.
 */
package com.milera.community.ui.search.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.community.ui.search.bean.ImageBean;

import java.util.List;

public final class ImageClickListener implements View.OnClickListener {
    public final View view;
    public final ResultAllHeaderItemHolder holder;
    public final ImageBean bean;
    public final List imageListData;
    public final AppCompatImageView imageView;

    @Override
    public final void onClick(View it) {
        int key = R.id.common_tag_id_view_clicked_current_time;
        Object current = this.view.getTag(key);
        // 距上次点击不足1000毫秒时忽略本次点击
        if (!(current instanceof Long) || System.currentTimeMillis() - ((Number) current).longValue() >= 1000) {
            StringFormatter.markClicked(this.view, key, it, "it");
            this.holder.onClickedImageItemAction.invoke(this.bean, this.imageListData, this.imageView);
        }
    }

    public ImageClickListener(View view,
                              int interval,
                              ResultAllHeaderItemHolder holder,
                              ImageBean bean,
                              List imageListData,
                              AppCompatImageView imageView) {
        this.view = view;
        this.holder = holder;
        this.bean = bean;
        this.imageListData = imageListData;
        this.imageView = imageView;
    }
}
