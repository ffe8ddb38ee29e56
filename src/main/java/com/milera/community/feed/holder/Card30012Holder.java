/*
 * Binds a feed card built from a Card30012Bean that wraps a Card3001Bean. Beyond the plain card it
 * adds a trophy for events, a status banner that falls back to a pinned marker, a move icon
 * limited to one author id, a three-way visibility label and a praise-or-view counter.
 * onCreateViewHolder inflates the row and caches its views in ItemHolder. onBindViewHolder reads
 * most fields from the inner bean, and reads top and isShowMoveView from the wrapper. Every
 * optional view is set to visible or hidden on each bind, so recycled rows carry nothing over.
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
import app.config.AppConfig;
import app.feed.cardclick.Card30012ClickListener;
import app.feed.cardclick.Card30012ExposureClickListener;

import com.milera.common.ext.GlideOptions;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.feed.bean.card.Card30012Bean;
import com.milera.community.feed.bean.card.Card3001Bean;

import kotlin.jvm.internal.Intrinsics;

public final class Card30012Holder extends ItemViewBinder {

    public AdapterRangeListener listener;

    public Card30012Holder(Context ctx, AdapterRangeListener listener) {
        this.listener = listener;
    }

    /**
     * Caches each child view once per row. Despite their names, praiseIcon and praiseCount show
     * either likes or views.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageLoaderView cover;
        public final AppCompatImageView trophy;
        public final AppCompatImageView hotLevel;
        public final AppCompatTextView title;
        public final ImageLoaderView avatar;
        public final AppCompatTextView username;
        public final AppCompatImageView praiseIcon;
        public final AppCompatImageView moveIcon;
        public final AppCompatTextView praiseCount;
        public final TextView status;
        public final TextView visible;

        public ItemHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_card_30012_cover);
            trophy = itemView.findViewById(R.id.iv_card_30012_trophy);
            hotLevel = itemView.findViewById(R.id.iv_card_30012_hot_level);
            title = itemView.findViewById(R.id.tv_card_30012_title);
            avatar = itemView.findViewById(R.id.iv_card_30012_avatar);
            username = itemView.findViewById(R.id.tv_card_30012_username);
            praiseIcon = itemView.findViewById(R.id.iv_card_30012_praise);
            moveIcon = itemView.findViewById(R.id.iv_card_30012_move);
            praiseCount = itemView.findViewById(R.id.tv_card_30012_praise_count);
            status = itemView.findViewById(R.id.tv_card_30012_status);
            visible = itemView.findViewById(R.id.tv_card_30012_visible);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot false, parent only supplies layout params and RecyclerView adds the
        // row itself.
        View view = inflater.inflate(R.layout.holder_card_30012, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts require holders from onCreateViewHolder and Card30012Bean items; any other
        // type throws ClassCastException.
        ItemHolder itemHolder = (ItemHolder) holder;
        Card30012Bean itemBean = (Card30012Bean) item;

        Card3001Bean bean = itemBean.getCard3001Bean();
        int recResId = 0;

        GlideOptions coverOptions = GlideLoaderKt.fromUrl(itemHolder.cover, bean.getCover1x());
        // Only the cover's options get a 30000 ms timeout before loading; the avatar keeps default
        // options plus a color_ededed error fallback.
        coverOptions.setTimeoutMs(30000);
        GlideLoaderKt.load(coverOptions);
        GlideOptions avatarOptions = GlideLoaderKt.fromUrl(itemHolder.avatar, bean.getAvatar2x());
        GlideLoaderKt.error(avatarOptions, R.color.color_ededed);
        GlideLoaderKt.load(avatarOptions);

        // Any positive eventId shows the trophy; 0 or a negative id hides it.
        if (bean.getEventId() > 0) {
            ViewUtils.show(itemHolder.trophy);
        } else {
            ViewUtils.hide(itemHolder.trophy);
        }


        // recommend 1 to 3 selects svg_hot_1 to svg_hot_3. Other values keep 0, so the view is
        // hidden rather than given resource 0.
        switch (bean.getRecommend()) {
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

        itemHolder.title.setText(bean.getTitle());
        itemHolder.username.setText(bean.getUsername());
        // This is only the initial text. The counter block below replaces it with the view count
        // when likes are under 10 and views reach 10, or makes it invisible.
        itemHolder.praiseCount.setText(bean.getRecommendCountStr());

        // Status takes precedence over pinning. Statuses 0, 5 and 6 each get their own text and
        // colored shape, and only other statuses consult the wrapper's top flag. So status 5 with
        // top 1 shows the failure banner, while status 1 with top 1 shows the pinned banner.
        if (bean.getStatus() == 0) {
            ViewUtils.show(itemHolder.status);
            itemHolder.status.setText(ViewUtils.getString(R.string.text_not_auditing));
            itemHolder.status.setBackground(ViewUtils.getDrawable(R.drawable.shape_top_8_color_ffb200));
        } else if (bean.getStatus() == 5) {
            ViewUtils.show(itemHolder.status);
            itemHolder.status.setText(ViewUtils.getString(R.string.text_auditing_fail));
            itemHolder.status.setBackground(ViewUtils.getDrawable(R.drawable.shape_top_8_color_ff1a25));
        } else if (bean.getStatus() == 6) {
            ViewUtils.show(itemHolder.status);
            itemHolder.status.setText(ViewUtils.getString(R.string.text_wait_for_publish));
            itemHolder.status.setBackground(ViewUtils.getDrawable(R.drawable.shape_top_8_color_ffb200));
        } else {
            if (itemBean.getTop() == 1) {
                ViewUtils.show(itemHolder.status);
                itemHolder.status.setText(ViewUtils.getString(R.string.text_share_topping));
                itemHolder.status.setBackground(ViewUtils.getDrawable(R.drawable.shape_top_8_color_ff7300));
            } else {
                ViewUtils.hide(itemHolder.status);
            }
        }

        // The move icon needs isShowMoveView and an author id equal to the text of
        // AppConfig.buildType; Intrinsics.areEqual counts two nulls as equal. Even then, show 2
        // with status 1 hides it again: show 1 with status 1 stays visible, show 2 with status 1
        // does not.
        if (itemBean.isShowMoveView() && Intrinsics.areEqual(itemBean.getCard3001Bean().getAuthorId(), String.valueOf(AppConfig.buildType))) {
            ViewUtils.show(itemHolder.moveIcon);
            if (itemBean.getCard3001Bean().getShow() == 2 && itemBean.getCard3001Bean().getStatus() == 1) {
                ViewUtils.hide(itemHolder.moveIcon);
            }
        } else {
            ViewUtils.hide(itemHolder.moveIcon);
        }



        /** 分享可见范围 1：仅粉丝可见、2：分享已隐藏、3：密码查看*/
        switch (bean.getShow()) {
            case 1:
                ViewUtils.show(itemHolder.visible);
                itemHolder.visible.setText(ViewUtils.getString(R.string.text_only_to_see_fans));
                break;
            case 2:
            ViewUtils.show(itemHolder.visible);
                itemHolder.visible.setText(ViewUtils.getString(R.string.text_share_hide));
                break;
            case 3:
            ViewUtils.show(itemHolder.visible);
                itemHolder.visible.setText(ViewUtils.getString(R.string.text_view_by_password));
                break;
            // Any other show value, including 0, hides the label; no break is needed because
            // default is the last case.
            default:
            ViewUtils.hide(itemHolder.visible);
        }

        // Made visible first to undo an INVISIBLE left by an earlier bind.
        ViewUtils.show(itemHolder.praiseIcon);
        ViewUtils.show(itemHolder.praiseCount);

        // Likes at 10 or more take priority, then views at 10 or more. With 3 likes and 9 views,
        // both icon and text become invisible.
        if (bean.getRecommendCount() >= 10){
            itemHolder.praiseIcon.setImageResource(R.drawable.svg_praise);
            itemHolder.praiseCount.setText(bean.getRecommendCountStr());
        } else if (bean.getViewCount() >= 10) {
            itemHolder.praiseIcon.setImageResource(R.drawable.svg_eye);
            itemHolder.praiseCount.setText(bean.getViewCountStr());
        } else {
            // INVISIBLE keeps the space the counter occupies, so the row keeps the same layout as
            // cards that show a count.
            app.outline.ViewUtils.setVisibilitySafely(itemHolder.praiseIcon, View.INVISIBLE);
            app.outline.ViewUtils.setVisibilitySafely(itemHolder.praiseCount, View.INVISIBLE);
        }


        // Both listeners receive the wrapper bean along with the view, 1000, this binder and the
        // holder. The move listener is attached even when the icon is hidden.
        itemHolder.moveIcon.setOnClickListener(new Card30012ExposureClickListener(itemHolder.moveIcon, 1000, this, itemHolder, itemBean));
        itemHolder.itemView.setOnClickListener(new Card30012ClickListener(itemHolder.itemView, 1000, this, itemHolder, itemBean));
    }
}
