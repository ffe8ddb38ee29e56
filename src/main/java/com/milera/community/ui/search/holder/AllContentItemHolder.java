/*
 * Binds a search result content card into a reused row: onCreateViewHolder inflates the layout and
 * ItemHolder caches its child views, then onBindViewHolder fills them from the Content held inside
 * a CardCommonBean. Binding loads the cover and the creator avatar, toggles the trophy and
 * hot-level badges, and picks one counter to show: recommends, views or neither. Each badge and
 * counter is set on both of its branches, so a recycled row never keeps what the previous item
 * showed. Clicks go through an AllContentItemClickListener that is built again on each bind from
 * this binder, the card and the holder.
 */
package com.milera.community.ui.search.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.ui2.GlideLoaderKt;
import app.search.holder.AllContentItemClickListener;

import app.base.util.ViewUtils;

import com.milera.common.ext.GlideOptions;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.feed.bean.CardCommonBean;
import com.milera.community.feed.bean.Content;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AllContentItemHolder extends ItemViewBinder<CardCommonBean, AllContentItemHolder.ItemHolder> {

    public final Function2<Content, Integer, Unit> contentClickAction;

    public AllContentItemHolder(Context context, Function2<? super Content, ? super Integer, Unit> onClickedContentItemAction) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onClickedContentItemAction, "onClickedContentItemAction");
        // The wildcard type lets callers pass a function that accepts supertypes of Content and
        // Integer. Narrowing it to the exact type is an unchecked cast, and it holds because the
        // function only receives these arguments.
        contentClickAction = (Function2<Content, Integer, Unit>) onClickedContentItemAction;
    }

    @Override
    public void onBindViewHolder(@NotNull ItemHolder holder, @NotNull CardCommonBean item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");

        Content bean = item.getContent();

        GlideLoaderKt.load(GlideLoaderKt.fromUrl(holder.coverView, bean.getCover1x()));
        // The avatar options are built first so that the error color is set on them before load is
        // called. The cover above gets no such option.
        GlideOptions avatarOptions = GlideLoaderKt.fromUrl(holder.avatarView, bean.getCreatorObj().getAvatar2x());
        GlideLoaderKt.error(avatarOptions, R.color.color_ededed);
        GlideLoaderKt.load(avatarOptions);

        // Any positive event id shows the trophy. Zero or a negative id hides it again.
        if (bean.getEventId() > 0) {
            ViewUtils.show(holder.trophyView);
        } else {
            ViewUtils.hide(holder.trophyView);
        }

        // Android never assigns 0 as a resource id, so 0 can mark the case where no badge is
        // shown.
        @DrawableRes int hotResId = 0;
        // Levels 1 to 3 each map to their own drawable, so level 2 selects svg_hot_2. A level of
        // 0, 4 or a negative value leaves hotResId at 0, which hides the badge.
        switch (bean.getRecommend()) {
            case 1:
                hotResId = R.drawable.svg_hot_1;
                break;
            case 2:
                hotResId = R.drawable.svg_hot_2;
                break;
            case 3:
                hotResId = R.drawable.svg_hot_3;
                break;
            default:
                break;
        }
        if (hotResId == 0) {
            ViewUtils.hide(holder.hotLevelView);
        } else {
            ViewUtils.show(holder.hotLevelView);
            holder.hotLevelView.setImageResource(hotResId);
        }

        holder.titleView.setText(bean.getTitle());
        holder.usernameView.setText(bean.getCreatorObj().getUsername());

        holder.praiseCountView.setText(bean.getRecommendCountStr());
        // Both counter views are shown before the checks and hidden only in the last branch. This
        // makes a row recycled from a low-count item visible again.
        ViewUtils.show(holder.praiseIconView);
        ViewUtils.show(holder.praiseCountView);
        // Recommends take priority over views. With 12 recommends the praise icon shows, whatever
        // the views are. With 4 recommends and 35 views the eye icon and the view count appear.
        // Below 10 for both, the counter is hidden.
        if (bean.getRecommendCount() >= 10) {
            holder.praiseIconView.setImageResource(R.drawable.svg_praise);
            holder.praiseCountView.setText(bean.getRecommendCountStr());
        } else if (bean.getViewCount() >= 10) {
            holder.praiseIconView.setImageResource(R.drawable.svg_eye);
            holder.praiseCountView.setText(bean.getViewCountStr());
        } else {
            ViewUtils.hide(holder.praiseIconView);
            ViewUtils.hide(holder.praiseCountView);
        }

        // A new listener replaces the old one on every bind, so a recycled row reports its current
        // card and holder.
        holder.itemView.setOnClickListener(new AllContentItemClickListener(holder.itemView, 1000, this, item, holder));
    }

    @NotNull
    @Override
    public ItemHolder onCreateViewHolder(@NotNull LayoutInflater inflater,
                                         @NotNull ViewGroup parent) {
        // Passing the parent keeps the layout params of the XML root. attachToRoot is false
        // because RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.holder_search_result_content_item, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Finds the eight child views once per inflated row, so binding reuses these references
     * instead of searching the view tree for every item.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final ImageLoaderView coverView;

        public final AppCompatImageView hotLevelView;
        public final AppCompatImageView trophyView;
        public final AppCompatTextView titleView;

        public final ImageLoaderView avatarView;
        public final AppCompatTextView usernameView;
        public final AppCompatImageView praiseIconView;
        public final AppCompatTextView  praiseCountView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_search_content_cover);
            hotLevelView = itemView.findViewById(R.id.iv_search_content_hot_level);
            trophyView = itemView.findViewById(R.id.iv_search_content_trophy);
            titleView = itemView.findViewById(R.id.tv_search_content_title);
            avatarView = itemView.findViewById(R.id.iv_search_content_avatar);
            usernameView = itemView.findViewById(R.id.tv_search_content_username);
            praiseIconView = itemView.findViewById(R.id.iv_search_content_praise);
            praiseCountView = itemView.findViewById(R.id.tv_search_content_praise_count);
        }
    }
}
