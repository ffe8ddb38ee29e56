/*
 * Binds a DesignServiceBean into a search result card that shows the service's first picture, name
 * and starting price, the provider's avatar and name, an online marker and an optional trade tag.
 * onCreateViewHolder inflates the card and ItemHolder caches its views. onBindViewHolder fills
 * them on every bind. When keepAspectRatio is set at construction, the cover's ConstraintLayout
 * ratio follows the picture's shape but is clamped between 3:2 and 2:3. Clicks go to a
 * DesignServiceClickListener built on each bind from this binder, the item and the holder.
 */
package com.milera.community.ui.search.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.ui2.GlideLoaderKt;
import app.search.holder.DesignServiceClickListener;

import app.utils.SdkUtilsKt;
import app.base.util.ViewUtils;

import com.blankj.utilcode.util.SpanUtils;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.ui.search.bean.DesignServiceBean;
import com.milera.community.ui.search.bean.Pic;
import com.milera.community.widgets.TouchBorderView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AllDesignServiceItemHolder extends ItemViewBinder<DesignServiceBean, AllDesignServiceItemHolder.ItemHolder> {

    public final Context context;
    /**
     * This is fixed for the binder's lifetime. When it is false, the cover keeps whatever ratio
     * its layout already has.
     */
    public final boolean keepAspectRatio;
    public final Function2<DesignServiceBean, Integer, Unit> clickAction;

    /**
     * The callback type is narrowed by an unchecked cast, which holds because the function only
     * receives a DesignServiceBean and an Integer.
     */
    public AllDesignServiceItemHolder(Context context, boolean keepAspectRatio, Function2<? super DesignServiceBean, ? super Integer, Unit> onClickedDesignServiceItemAction) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onClickedDesignServiceItemAction, "onClickedDesignServiceItemAction");
        this.context = context;
        this.keepAspectRatio = keepAspectRatio;
        clickAction = (Function2<DesignServiceBean, Integer, Unit>) onClickedDesignServiceItemAction;
    }

    @Override
    public void onBindViewHolder(@NotNull ItemHolder holder, @NotNull DesignServiceBean item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");

        // Only the first picture is used. An empty list loads no address, so a reused row shows the
        // placeholder, not the last service's picture.
        Pic pic = item.getPic().isEmpty() ? null : item.getPic().get(0);
        if (pic != null) {

            if(keepAspectRatio) {
                final ViewGroup.LayoutParams layoutParams = holder.coverView.getLayoutParams();
                // The ratio is changed only when the cover sits in a ConstraintLayout and both
                // sides of the picture are positive, which also keeps the division below away from
                // zero. Otherwise the layout params are left as they were.
                if ((layoutParams instanceof ConstraintLayout.LayoutParams) && pic.getWidth() > 0 && pic.getHeight() > 0) {
                    // This is height over width, so a value above 1 means a tall picture.
                    final float ratio = (float) pic.getHeight() / (float) pic.getWidth();
                    final String ratioStr;
                    // The ratio is clamped to the range 1/1.5 to 1.5. A 1200 by 400 picture gives
                    // 0.33 and becomes "3:2". A 400 by 1200 picture gives 3.0 and becomes "2:3".
                    if (ratio < 1 / 1.5f) {
                        ratioStr = "3:2";
                    } else if (ratio > 1.5f) {
                        ratioStr = "2:3";
                    } else {
                        // ConstraintLayout reads the string as width:height, so "1:" followed by
                        // height over width keeps the picture's shape. An 800 by 1000 picture
                        // gives "1:1.25".
                        ratioStr = "1:" + ratio;
                    }
                    ((ConstraintLayout.LayoutParams)layoutParams).dimensionRatio = ratioStr;
                    // Setting the params again makes the view lay out with the new ratio. Changing
                    // the field alone does not request a layout.
                    holder.coverView.setLayoutParams(layoutParams);
                }
            }

            GlideLoaderKt.load(GlideLoaderKt.fromUrl(holder.coverView, pic.getImage()));
        } else {
            GlideLoaderKt.load(GlideLoaderKt.fromUrl(holder.coverView, ""));
        }

        holder.titleView.setText(item.getName());

        Typeface futuraMedium = null;
        try {
            futuraMedium = ResourcesCompat.getFont(context, R.font.futura_figure);
        } catch (Exception e) {
            // keep the default typeface when the font can't be loaded
        }

        // The span is made of the currency sign, the formatted price, a 10 pixel space and the
        // suffix. SpanUtils applies setFontSize and setTypeface to the segment appended just
        // before them, so only the price number is enlarged and set in the loaded font. create
        // then writes the result into priceView.
        SpanUtils.with(holder.priceView)
                .append("￥")
                .append(SdkUtilsKt.formatPrice(item.getPrice(), false, null, 6))
                .setFontSize((int)ViewUtils.getDimension(R.dimen.dp_20))
                .setTypeface(futuraMedium)
                .appendSpace(10)
                .append("起")
                .create();


        GlideLoaderKt.load(GlideLoaderKt.fromUrl(holder.avatarView, item.getUser().getAvatar()));
        holder.userNameView.setText(item.getUser().getUsername());

        // Only status 1 shows the border and the tip view together. Any other value hides both.
        if (item.getUser().getOnlineStatus() == 1) {
            ViewUtils.show(holder.borderView);
            ViewUtils.show(holder.tipView);
        } else {
            ViewUtils.hide(holder.borderView);
            ViewUtils.hide(holder.tipView);
        }

        // TextUtils.isEmpty treats null and empty text alike, so either one hides the tag view.
        if (!TextUtils.isEmpty(item.getTradeTagText())) {
            ViewUtils.show(holder.countView);
            holder.countView.setText(item.getTradeTagText());
        } else {
            ViewUtils.hide(holder.countView);
        }

        // This replaces the listener from an earlier bind, so a recycled card reports its current
        // item and holder.
        holder.itemView.setOnClickListener(new DesignServiceClickListener(holder.itemView, 1000, this, item, holder));
    }

    @NotNull
    @Override
    public ItemHolder onCreateViewHolder(@NotNull LayoutInflater inflater,
                                         @NotNull  ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the card to the parent itself.
        View view = inflater.inflate(R.layout.holder_search_all_result_design_service, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Finds the eight child views once per inflated card, so binding reuses these references.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final ImageLoaderView coverView;

        public final AppCompatTextView titleView;
        public final AppCompatTextView priceView;

        public final ImageLoaderView avatarView;
        public final AppCompatTextView userNameView;
        public final TouchBorderView borderView;
        public final View tipView;
        public final AppCompatTextView countView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_search_design_service_cover);
            titleView = itemView.findViewById(R.id.tv_search_design_service_title);
            priceView = itemView.findViewById(R.id.tv_search_design_service_price);
            avatarView = itemView.findViewById(R.id.iv_search_design_service_avatar);
            userNameView = itemView.findViewById(R.id.tv_search_design_user_name);
            borderView = itemView.findViewById(R.id.b_search_design_service_border);
            tipView = itemView.findViewById(R.id.b_search_design_service_tip);
            countView = itemView.findViewById(R.id.tv_search_design_service_count);
        }
    }
}
