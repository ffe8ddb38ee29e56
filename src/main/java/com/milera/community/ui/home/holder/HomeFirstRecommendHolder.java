/*
 * Binds a home-feed recommendation card from a CardCommonBean. It inflates the card layout, loads
 * the cover and avatar images through the Glide helpers, and picks a hot-level badge, a
 * praise-or-view counter and a visibility label from the content's fields. It then attaches click
 * listeners that each receive this binder, the card and the holder. invokeListener is the static
 * entry point that forwards a type code and the card to the function given at construction.
 * ItemHolder looks up the child views once per inflated card, so each later bind only updates
 * them.
 */
package com.milera.community.ui.home.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.ui2.GlideLoaderKt;
import community.attention.RecommendCardActionClickListener;
import community.attention.RecommendCardClickListener;
import community.attention.RecommendCardMoreClickListener;
import community.attention.RecommendItemClickListener;
import app.base.util.ViewUtils;

import com.milera.common.ext.GlideOptions;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.feed.bean.CardCommonBean;
import com.milera.community.feed.bean.Content;
import com.milera.community.feed.bean.CreatorObj;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * 首页推荐
 */
public final class HomeFirstRecommendHolder extends ItemViewBinder {

    /**
     * Holds the card's child views, found once when the layout is inflated, so that recycled cards
     * skip the lookups on each bind.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final ImageLoaderView coverImage;
        public final AppCompatImageView hotLevel;
        public final AppCompatTextView title;

        public final ImageLoaderView avatar;
        public final AppCompatTextView username;
        public final AppCompatTextView createTime;
        public final AppCompatImageView flagIcon;
        public final AppCompatTextView flagCount;

        public final TextView visible;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);

            coverImage = itemView.findViewById(R.id.iv_first_recommend_cover);
            hotLevel = itemView.findViewById(R.id.iv_first_recommend_hot_level);
            title = itemView.findViewById(R.id.tv_first_recommend_title);

            avatar = itemView.findViewById(R.id.iv_first_recommend_avatar);
            username = itemView.findViewById(R.id.tv_first_recommend_username);

            createTime = itemView.findViewById(R.id.tv_first_recommend_create_time);

            flagIcon = itemView.findViewById(R.id.iv_first_recommend_flag);
            flagCount = itemView.findViewById(R.id.tv_first_recommend_flag_count);

            visible = itemView.findViewById(R.id.tv_first_recommend_visible);

        }
    }

    /**
     * Receives the card, a type code and a third integer; invokeListener is the only shown caller,
     * and it always passes 2092 as the third argument.
     */
    public Function3<? super CardCommonBean, ? super Integer, ? super Integer, Unit> listener;

    public HomeFirstRecommendHolder(@NonNull Function3<? super CardCommonBean, ? super Integer, ? super Integer, Unit> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = inflater.inflate(R.layout.holder_home_first_recommend, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object data) {
        // Both casts assume the adapter routes only CardCommonBean items to this binder, with
        // holders made by onCreateViewHolder; any other type throws ClassCastException.
        ItemHolder holder = (ItemHolder) viewHolder;
        CardCommonBean item = (CardCommonBean) data;

        Content content = item.getContent();
        CreatorObj creatorObj = null;
        // Any exception from getCreatorObj leaves creatorObj null, and the avatar and username
        // below then fall back to empty strings.
        try {
            creatorObj = content.getCreatorObj();
        } catch (Exception e) {

        }

        GlideLoaderKt.load(GlideLoaderKt.fromUrl(holder.coverImage, content.getCover3x()));
        // With no creator or no avatar URL, the request is given an empty string, and
        // color_ededed, set next as the error drawable, marks the failed load.
        String avatarUrl = creatorObj != null ? creatorObj.getAvatar2x() : null;
        GlideOptions avatarOptions = GlideLoaderKt.fromUrl(holder.avatar, avatarUrl != null ? avatarUrl : "");
        GlideLoaderKt.error(avatarOptions, R.color.color_ededed);
        GlideLoaderKt.load(avatarOptions);

        // Recommend levels 1 to 3 map to badge drawables; any other value leaves 0, so a level of
        // 0 or 4 hides the badge.
        int hotLevelImage = 0;
        switch (content.getRecommend()) {
            case 1:
                hotLevelImage = R.drawable.svg_hot_1;
                break;
            case 2:
                hotLevelImage = R.drawable.svg_hot_2;
                break;
            case 3:
                hotLevelImage = R.drawable.svg_hot_3;
                break;
        }
        // Both branches are needed because holders are recycled: a badge hidden for one card must
        // be shown again when the holder is reused for another.
        if (hotLevelImage == 0) {
            ViewUtils.hide(holder.hotLevel);
        } else {
            ViewUtils.show(holder.hotLevel);
            holder.hotLevel.setImageResource(hotLevelImage);
        }

        holder.hotLevel.setImageResource(hotLevelImage);
        holder.title.setText(content.getTitle());

        String username = creatorObj != null ? creatorObj.getUsername() : null;
        holder.username.setText(username != null ? username : "");
        holder.createTime.setText(content.getPublishTimeDiffStr());

        // Both views are shown first for the same recycling reason, and they are hidden again only
        // when neither count qualifies.
        ViewUtils.show(holder.flagIcon);
        ViewUtils.show(holder.flagCount);
        // The praise count wins: 12 recommends and 500 views shows the praise icon with the
        // recommend count, 5 and 500 shows the eye with the view count, and 5 and 8 hides both.
        if (content.getRecommendCount() >= 10) {
            holder.flagIcon.setImageResource(R.drawable.svg_praise);
            holder.flagCount.setText(content.getRecommendCountStr());
        } else {
            if (content.getViewCount() < 10) {
                ViewUtils.hide(holder.flagIcon);
                ViewUtils.hide(holder.flagCount);
            } else {
                holder.flagIcon.setImageResource(R.drawable.svg_eye);
                holder.flagCount.setText(content.getViewCountStr());
            }
        }

        // A show value of 1 labels the card as fans-only and 2 labels it as hidden from sharing;
        // any other value hides the label, even though default is written first.
        switch (content.getShow()) {
            default:
                ViewUtils.hide(holder.visible);
                break;
            case 1:
                ViewUtils.show(holder.visible);
                holder.visible.setText(ViewUtils.getString(R.string.text_only_to_see_fans));
                break;
            case 2:
                ViewUtils.show(holder.visible);
                holder.visible.setText(ViewUtils.getString(R.string.text_share_hide));
                break;
        }

        // Listeners are rebuilt on every bind so they refer to the card now shown, not to one the
        // holder displayed before recycling.
        holder.itemView.setOnClickListener(new RecommendItemClickListener(holder.itemView, 1000, this, item, holder));
        holder.avatar.setOnClickListener(new RecommendCardClickListener(holder.avatar, 1000, this, holder, item));
        holder.username.setOnClickListener(new RecommendCardActionClickListener(holder.username, 1000, this, holder, item));
        holder.createTime.setOnClickListener(new RecommendCardMoreClickListener(holder.createTime, 1000, this, holder, item));
    }

    /**
     * Called by the click listeners with their own type code; the card and that code go to the
     * constructor's function together with the fixed 2092.
     */
    public static final void invokeListener(HomeFirstRecommendHolder owner, int type, CardCommonBean t) {
        owner.listener.invoke(t, type, 2092);
    }
}
