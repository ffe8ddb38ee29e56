/*
 * Binds single ImageBean entries. Each holder is inflated from the search image layout, and its
 * image view is sized to half the screen width with a height scaled by the image's aspect ratio
 * and capped at a 16:9 tall limit. The URL is then loaded through the Glide helper, and a click
 * listener built from this binder and the item is attached.
 */
package com.milera.community.ui.search.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.ui2.GlideLoaderKt;
import app.search.holder.ImageItemClickListener;

import com.blankj.utilcode.util.ScreenUtils;
import com.milera.community.R;
import com.milera.community.ui.search.bean.ImageBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ImageItemHolder extends ItemViewBinder {
    public final Context context;
    public final Function3<ImageBean, List<ImageBean>, View, Unit> onClickedImageItemAction;

    public final int halfScreenWidth = ScreenUtils.getScreenWidth() / 2;
    /**
     * Integer division runs first, so a 1080 px screen gives 540/9=60 and 60*16=960, while a 1000
     * px screen gives 500/9=55 and 880.
     */
    public final int maxItemHeight = (halfScreenWidth / 9) * 16;

    public ImageItemHolder(Context context,
                           Function3<? super ImageBean, ? super List<ImageBean>, ? super View, Unit> onClickedImageItemAction) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onClickedImageItemAction, "onClickedImageItemAction");
        this.context = context;
        // The double cast drops the wildcard bounds so the stored callback can be invoked with
        // concrete argument types.
        this.onClickedImageItemAction = (Function3<ImageBean, List<ImageBean>, View, Unit>) (Function3) onClickedImageItemAction;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(context).inflate(R.layout.holder_search_result_image, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        ItemHolder itemHolder = (ItemHolder) holder;
        ImageBean item = (ImageBean) o;
        Intrinsics.checkNotNullParameter(itemHolder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");

        int[] size = new int[]{0, 0};

        // A zero width would make the ratio undefined and a zero height a zero-height view, so
        // such items fall back to a half-width square.
        if (item.getWidth() != 0 && item.getHeight() != 0) {
            float ratio = (float) halfScreenWidth / (float) item.getWidth();
            size[0] = halfScreenWidth;
            // Example with halfScreenWidth 540: a 1000x800 image gives ratio 0.54 and height 432,
            // while a 1000x3000 image gives 1620, which is clamped to 960.
            int itemHeight = (int) (ratio * item.getHeight());
            size[1] = itemHeight >= maxItemHeight ? maxItemHeight : itemHeight;
        } else {
            size[0] = halfScreenWidth;
            size[1] = halfScreenWidth;
        }

        ViewGroup.LayoutParams lp = itemHolder.imageView.getLayoutParams();
        // The size is applied only when the image view's params are ConstraintLayout params;
        // otherwise its layout size stays as inflated.
        if (lp instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) lp).width = size[0];
            ((ConstraintLayout.LayoutParams) lp).height = size[1];
            itemHolder.imageView.setLayoutParams(lp);
        }

        GlideLoaderKt.load(GlideLoaderKt.fromUrl(itemHolder.imageView, item.getUrl()));

        // Each bind replaces the previous listener, so a recycled holder reports the item bound
        // last.
        itemHolder.itemView.setOnClickListener(new ImageItemClickListener(itemHolder.itemView, 1000, this, item));
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView imageView;

        public ItemHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // The cast expects this id to be an AppCompatImageView; a missing view makes the null
            // check throw while the holder is created.
            View findViewById = itemView.findViewById(R.id.iv_search_result_image);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.iv_search_result_image)");
            imageView = (AppCompatImageView) findViewById;
        }
    }
}
