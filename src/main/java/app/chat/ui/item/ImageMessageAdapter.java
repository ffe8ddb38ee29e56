/*
 * Binds each IMImageInfo item to an imui_item_image_message row. The image view is set to 31.2% of
 * the physical display width, and its height follows the image's own aspect ratio. The view is
 * then re-laid out, the image URL is loaded into it, and the view is registered for child click
 * and long-click events.
 */
package app.chat.ui.item;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import app.base2.BaseApplication;
import app.utils.SdkUtilsKt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.im.imui.R;
import com.im.imui.widget.ScaleRoundImageView;
import com.renvozo.modularimframework.bean.IMImageInfo;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ImageMessageAdapter extends BaseQuickAdapter {
    public ImageMessageAdapter(List list) {
        super(R.layout.imui_item_image_message, list);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Object item) {
        IMImageInfo iMImageInfo = (IMImageInfo) item;
        Intrinsics.checkNotNullParameter(baseViewHolder, "helper");
        int layoutId = R.id.iv_message_image;
        ScaleRoundImageView imageView = (ScaleRoundImageView) baseViewHolder.getView(layoutId);
        // getRealSize reports the full display size, including system bar areas, rather than the
        // app window size.
        WindowManager windowManager = (WindowManager) BaseApplication.sApplication.getSystemService("window");
        int screenWidth = -1;
        if (windowManager != null) {
            Point point = new Point();
            windowManager.getDefaultDisplay().getRealSize(point);
            screenWidth = point.x;
        }
        Integer width = iMImageInfo == null ? null : iMImageInfo.getWidth();
        // A missing or zero dimension falls back to 117 dp. An item with neither dimension
        // therefore gets a square view.
        int w = width == null || width.intValue() == 0 ? SdkUtilsKt.dpToPx(117) : width.intValue();
        Integer height = iMImageInfo == null ? null : iMImageInfo.getHeight();
        int h = height == null || height.intValue() == 0 ? SdkUtilsKt.dpToPx(117) : height.intValue();
        // Example: a 1080 px display gives (int)(1080 × 0.312) = 336 px of width. An 800 × 600
        // image then gets 600 / 800 × 336 = 252 px of height.
        int newImageWidth = (int) (((double) screenWidth) * 0.312d);
        int newImageHeight = (int) ((((float) h) * 1.0f) / ((float) w) * ((float) newImageWidth));
        imageView.setImageWidth(newImageWidth);
        imageView.setImageHeight(newImageHeight);
        imageView.requestLayout();
        Context mContext = this.mContext;
        Intrinsics.checkNotNullExpressionValue(mContext, "mContext");
        String url = iMImageInfo == null ? null : iMImageInfo.getUrl();
        Intrinsics.checkNotNullExpressionValue(imageView, "imageView");
        SdkUtilsKt.bindImageView(mContext, url, imageView);
        // Registering the image id routes taps and long presses on the image to the adapter's
        // item-child click and long-click listeners.
        baseViewHolder.addOnClickListener(layoutId);
        baseViewHolder.addOnLongClickListener(layoutId);
    }
}
