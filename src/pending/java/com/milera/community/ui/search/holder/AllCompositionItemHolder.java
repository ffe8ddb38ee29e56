/*
 * Binds a content search result into a card with cover and avatar images, title, creator name, a
 * hot-level badge, a trophy marker and one statistic that shows either the praise count or the
 * view count. onCreateViewHolder inflates the card layout, and ItemHolder looks up each child view
 * once. onBindViewHolder then sets every view it might hide back to its shown state first, because
 * a recycled holder may carry the hidden state from an earlier item. Clicks go through a
 * ContentClickListener built on each bind from this binder, the bound entity and the holder.
 */
package com.milera.community.ui.search.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.common.adapter.BaseItemBinder;
import com.app.common.image.ImageLoader;
import com.app.main.ui.search.click.ContentClickListener;
import com.base.util.ResourceUtils;
import com.support.internal.util.ToStringBuilder;

import com.milera.common.ext.GlideOptions;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.feed.bean.ContentEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class AllCompositionItemHolder extends BaseItemBinder {
    /**
     * Public callback taken from the constructor; because the binder itself is passed to each
     * ContentClickListener, that listener can reach it.
     */
    public final Function2<ContentEntity, Integer, Unit> contentClickAction;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = ToStringBuilder.inflate(inflater, "inflater", parent, "parent", R.layout.holder_search_result_content_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new AllCompositionItemHolder.ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        ItemHolder itemHolder = (ItemHolder) holder;
        ContentEntity contentEntity = (ContentEntity) item;
        Intrinsics.checkNotNullParameter(itemHolder, "holder");
        Intrinsics.checkNotNullParameter(contentEntity, "contentEntity");
        // The cover loads without a placeholder, while the avatar below shows color_ededed until
        // its image arrives.
        GlideOptions options = ImageLoader.load(itemHolder.coverView, contentEntity.getCover1x());
        ImageLoader.display(options);
        options = ImageLoader.load(itemHolder.avatarView, contentEntity.getCreatorObj().getAvatar2x());
        ImageLoader.placeholder(options, R.color.color_ededed);
        ImageLoader.display(options);
        // A positive event id shows the trophy, and zero or a negative id hides it, so a trophy
        // left visible by a recycled holder is also cleared.
        if (contentEntity.getEventId() > 0) {
            ResourceUtils.show(itemHolder.trophyView);
        } else {
            ResourceUtils.hide(itemHolder.trophyView);
        }

        // Maps recommend values 1, 2 and 3 to svg_hot_1, svg_hot_2 and svg_hot_3; any other value,
        // such as 0 or 4, leaves hotLevelRes at 0, which hides the badge.
        int recommend = contentEntity.getRecommend();
        int hotLevelRes;
        if (recommend != 1) {
            if (recommend != 2) {
                if (recommend != 3) {
                    hotLevelRes = 0;
                } else {
                    hotLevelRes = R.drawable.svg_hot_3;
                }
            } else {
                hotLevelRes = R.drawable.svg_hot_2;
            }
        } else {
            hotLevelRes = R.drawable.svg_hot_1;
        }

        if (hotLevelRes == 0) {
            ResourceUtils.hide(itemHolder.hotLevelView);
        } else {
            ResourceUtils.show(itemHolder.hotLevelView);
            itemHolder.hotLevelView.setImageResource(hotLevelRes);
        }

        itemHolder.titleView.setText(contentEntity.getTitle());
        itemHolder.usernameView.setText(contentEntity.getCreatorObj().getUsername());
        // Both statistic views are first made visible and given the praise count, which undoes a
        // hide from a previous bind; the branch below decides what they finally show.
        itemHolder.praiseCountView.setText(contentEntity.getRecommendCountStr());
        ResourceUtils.show(itemHolder.praiseIconView);
        ResourceUtils.show(itemHolder.praiseCountView);
        // Praise takes priority at 10 or more, and otherwise views are shown only if they reach
        // 10. For example, recommendCount 3 with viewCount 25 shows the eye icon and the view
        // count string, while recommendCount 3 with viewCount 5 hides both views.
        if (contentEntity.getRecommendCount() >= 10) {
            itemHolder.praiseIconView.setImageResource(R.drawable.svg_praise);
            itemHolder.praiseCountView.setText(contentEntity.getRecommendCountStr());
        } else if (contentEntity.getViewCount() < 10) {
            ResourceUtils.hide(itemHolder.praiseIconView);
            ResourceUtils.hide(itemHolder.praiseCountView);
        } else {
            itemHolder.praiseIconView.setImageResource(R.drawable.svg_eye);
            itemHolder.praiseCountView.setText(contentEntity.getViewCountStr());
        }

        View itemView = itemHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
        // Each bind replaces the previous listener, so a click always carries the entity and
        // holder from the latest bind.
        itemView.setOnClickListener(new ContentClickListener(itemView, 1000, this, contentEntity, itemHolder));
    }

    public AllCompositionItemHolder(Context context, Function2<? super ContentEntity, ? super Integer, Unit> onClickedContentItemAction) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onClickedContentItemAction, "onClickedContentItemAction");
        // The cast only narrows the wildcard type: a function that accepts supertypes of
        // ContentEntity and Integer also accepts those exact types.
        this.contentClickAction = (Function2<ContentEntity, Integer, Unit>) onClickedContentItemAction;
    }

    /**
     * Each lookup is followed by checkNotNullExpressionValue, which throws if the layout lacks
     * that id, so a missing view fails when the holder is created rather than during a bind.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageLoaderView coverView;
        public final AppCompatImageView hotLevelView;
        public final AppCompatImageView trophyView;
        public final AppCompatTextView titleView;
        public final ImageLoaderView avatarView;
        public final AppCompatTextView usernameView;
        public final AppCompatImageView praiseIconView;
        public final AppCompatTextView praiseCountView;

        public ItemHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View view = itemView.findViewById(R.id.iv_search_content_cover);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.\u2026.iv_search_content_cover)");
            this.coverView = (ImageLoaderView) view;
            view = itemView.findViewById(R.id.iv_search_content_hot_level);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.\u2026search_content_hot_level)");
            this.hotLevelView = (AppCompatImageView) view;
            view = itemView.findViewById(R.id.iv_search_content_trophy);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.\u2026iv_search_content_trophy)");
            this.trophyView = (AppCompatImageView) view;
            view = itemView.findViewById(R.id.tv_search_content_title);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.\u2026.tv_search_content_title)");
            this.titleView = (AppCompatTextView) view;
            view = itemView.findViewById(R.id.iv_search_content_avatar);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.\u2026iv_search_content_avatar)");
            this.avatarView = (ImageLoaderView) view;
            view = itemView.findViewById(R.id.tv_search_content_username);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.\u2026_search_content_username)");
            this.usernameView = (AppCompatTextView) view;
            view = itemView.findViewById(R.id.iv_search_content_praise);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.\u2026iv_search_content_praise)");
            this.praiseIconView = (AppCompatImageView) view;
            view = itemView.findViewById(R.id.tv_search_content_praise_count);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.\u2026rch_content_praise_count)");
            this.praiseCountView = (AppCompatTextView) view;
        }
    }
}
