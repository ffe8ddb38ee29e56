/*
 * Binds a feed card straight from a Card3001Bean, with no wrapper. onCreateViewHolder inflates the
 * row and caches its views in ItemHolder. onBindViewHolder loads the images, sets the trophy, hot
 * badge, two-way visibility label and praise-or-view counter, then attaches a single row click
 * listener. Each optional view is shown or hidden on every bind because holders are recycled
 * between items.
 */
package com.milera.community.feed.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;
import app.adapter.AdapterRangeListener;
import app.adapter.ItemViewBinder;
import app.ui2.GlideLoaderKt;
import app.feed.cardclick.Card3001ClickListener;

import com.milera.common.ext.GlideOptions;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.feed.bean.card.Card3001Bean;

public final class Card3001Holder extends ItemViewBinder {

    /**
     * Listener handed to the constructor and stored as given.
     */
    public AdapterRangeListener listener;

    /**
     * Looks up each child view once per created row, so binds reuse the references.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageLoaderView cover;
        public final AppCompatImageView hotLevel;
        public final AppCompatImageView trophy;
        public final AppCompatTextView title;
        public final ImageLoaderView avatar;
        public final AppCompatTextView username;
        public final AppCompatImageView praiseIcon;
        public final AppCompatTextView praiseCount;
        public final TextView visible;

        public ItemHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_card_3001_cover);
            hotLevel = itemView.findViewById(R.id.iv_card_3001_hot_level);
            trophy = itemView.findViewById(R.id.iv_card_3001_trophy);
            title = itemView.findViewById(R.id.tv_card_3001_title);
            avatar = itemView.findViewById(R.id.iv_card_3001_avatar);
            username = itemView.findViewById(R.id.tv_card_3001_username);
            praiseIcon = itemView.findViewById(R.id.iv_card_3001_praise);
            praiseCount = itemView.findViewById(R.id.tv_card_3001_praise_count);
            visible = itemView.findViewById(R.id.tv_card_3001_visible);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot false, parent only supplies layout params and RecyclerView adds the
        // row itself.
        View view = inflater.inflate(R.layout.holder_card_3001, parent, false);
        return new ItemHolder(view);
    }

    public Card3001Holder(Context ctx, AdapterRangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts require holders from onCreateViewHolder and Card3001Bean items; anything else
        // throws ClassCastException.
        ItemHolder itemHolder = (ItemHolder) holder;
        Card3001Bean itemBean = (Card3001Bean) item;

        int recResId = 0;

        GlideLoaderKt.load(GlideLoaderKt.fromUrl(itemHolder.cover, itemBean.getCover1x()));
        GlideOptions avatarOptions = GlideLoaderKt.fromUrl(itemHolder.avatar, itemBean.getAvatar2x());
        // The avatar shows color_ededed both while loading and on failure, while the cover uses
        // default options.
        GlideLoaderKt.placeholder(avatarOptions, R.color.color_ededed);
        GlideLoaderKt.error(avatarOptions, R.color.color_ededed);
        GlideLoaderKt.load(avatarOptions);

        // Any positive eventId shows the trophy; 0 or below hides it.
        if (itemBean.getEventId() > 0){
            ViewUtils.show(itemHolder.trophy);
        } else {
            ViewUtils.hide(itemHolder.trophy);
        }

        // recommend 2 gives svg_hot_2 and a visible badge. Values outside 1 to 3 leave 0 and hide
        // the view.
        switch (itemBean.getRecommend()) {
            case 1: {
                recResId = R.drawable.svg_hot_1;
                break;
            }
            case 2: {
                recResId = R.drawable.svg_hot_2;
                break;
            }
            case 3: {
                recResId = R.drawable.svg_hot_3;
                break;
            }
            default: {
                recResId = 0;
                break;
            }

        }
        if (recResId != 0) {
            ViewUtils.show(itemHolder.hotLevel);
            itemHolder.hotLevel.setImageResource(recResId);
        } else {
            ViewUtils.hide(itemHolder.hotLevel);
        }

        itemHolder.title.setText(itemBean.getTitle());
        itemHolder.username.setText(itemBean.getUsername());
        // This is only the initial text. The counter block below swaps in the view count, or makes
        // the counter invisible, when likes are under 10.
        itemHolder.praiseCount.setText(itemBean.getRecommendCountStr());

        // show 2 marks the card hidden and show 1 fans-only; other values, such as 3, hide the
        // label.
        if (itemBean.getShow() == 2) {
            ViewUtils.show(itemHolder.visible);
            itemHolder.visible.setText(ViewUtils.getString(R.string.text_share_hide));
        } else if (itemBean.getShow() == 1){
            ViewUtils.show(itemHolder.visible);
            itemHolder.visible.setText(ViewUtils.getString(R.string.text_only_to_see_fans));
        } else {
            ViewUtils.hide(itemHolder.visible);
        }

        // Made visible first so that an INVISIBLE from a previous bind does not persist.
        ViewUtils.show(itemHolder.praiseIcon);
        ViewUtils.show(itemHolder.praiseCount);

        if (itemBean.getRecommendCount() >= 10){
            itemHolder.praiseIcon.setImageResource(R.drawable.svg_praise);
            itemHolder.praiseCount.setText(itemBean.getRecommendCountStr());
        } else if (itemBean.getViewCount() >= 10) {
            itemHolder.praiseIcon.setImageResource(R.drawable.svg_eye);
            itemHolder.praiseCount.setText(itemBean.getViewCountStr());
        } else {
            // INVISIBLE keeps the counter's space, so rows with and without a count share the same
            // layout.
            app.outline.ViewUtils.setVisibilitySafely(itemHolder.praiseIcon, View.INVISIBLE);
            app.outline.ViewUtils.setVisibilitySafely(itemHolder.praiseCount, View.INVISIBLE);
        }



        // This is the only listener. It receives the bean itself, its view, 1000, this binder and
        // the holder.
        itemHolder.itemView.setOnClickListener(new Card3001ClickListener(itemHolder.itemView, 1000, this, itemHolder, itemBean));
    }
}
