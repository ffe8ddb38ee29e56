/*
 * Binds CompetitionBean items into cards that span the full width of a staggered grid list. Each
 * card shows a cover loaded by URL through GlideLoaderKt, a title, a notice badge, a time range
 * and up to three counters. The type given to the constructor decides which counters and which
 * time format appear. The three counter icons are fetched once per binder and shared by every
 * card. Clicks on the share button, the copy-link button and the whole card go to listeners built
 * anew on each bind with a 1000 ms argument; the share and open listeners also receive this
 * binder.
 */
package com.milera.community.ui.kingkim.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.base.util.ViewUtils;
import app.adapter.ItemViewBinder;
import app.ui2.GlideLoaderKt;
import mivaren.CompetitionClickListener;
import mivaren.CompetitionOpenClickListener;
import mivaren.CopyLinkClickListener;

import com.milera.community.R;
import com.milera.community.ui.kingkim.bean.CompetitionBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CompetitionItemHolder extends ItemViewBinder {
    public final Context context;
    public final int type;
    public final Function1<CompetitionBean, Unit> onShareAction;
    /**
     * The icons are looked up once in the constructor. setLeftDrawable skips a null icon, so a
     * missing drawable leaves its counter without an icon.
     */
    public final Drawable praiseIcon;
    public final Drawable personIcon;
    public final Drawable contentIcon;

    public CompetitionItemHolder(Context context, int type, Function1<? super CompetitionBean, Unit> onClickedShareAction) {
        this.context = context;
        this.type = type;
        this.onShareAction = (Function1<CompetitionBean, Unit>) onClickedShareAction;
        this.praiseIcon = ViewUtils.getDrawable(R.drawable.svg_praise);
        this.personIcon = ViewUtils.getDrawable(R.drawable.svg_person_count_competition);
        this.contentIcon = ViewUtils.getDrawable(R.drawable.svg_content_count_competition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The view is inflated with the stored context. attachToRoot is false, so parent only
        // supplies layout params, and RecyclerView adds the view later.
        View view = LayoutInflater.from(context).inflate(R.layout.holder_competition_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder_) {
        ItemHolder holder = (ItemHolder) holder_;
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Each card spans all columns of a StaggeredGridLayoutManager. The params exist only once
        // the view is attached, which is why this runs here. Under any other layout manager,
        // nothing changes.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams gridLayoutParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            gridLayoutParams.setFullSpan(true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, Object item_) {
        ItemHolder holder = (ItemHolder) holder_;
        CompetitionBean item = (CompetitionBean) item_;
        GlideLoaderKt.load(GlideLoaderKt.fromUrl(holder.coverView, item.getFullpath_m_cover()));
        holder.titleView.setText(item.getTitle());
        // hide views
        ViewUtils.hide(holder.countView2);
        ViewUtils.hide(holder.countView3);
        ViewUtils.hide(holder.statusView);
        // The status badge is shown only when the notice is non-empty. A status_id of 3 uses
        // color_ffffff_70_alpha for its text, and any other status uses color_ffffff.
        if (TextUtils.isEmpty(item.getNotice())) {
            ViewUtils.hide(holder.statusView);
        } else {
            ViewUtils.show(holder.statusView);
            holder.statusView.setText(item.getNotice());
            if (item.getStatus_id() == 3) {
                holder.statusView.setTextColor(ViewUtils.getColor(R.color.color_ffffff_70_alpha));
            } else {
                holder.statusView.setTextColor(ViewUtils.getColor(R.color.color_ffffff));
            }
        }
        // The labels are joined as they are, so "A" and "B" give "A - B". A null label prints as
        // "null".
        String timeStr = item.getStart_time_label() + " - " + item.getEnd_time_label();
        // Counter 1 shows the view count for every type.
        holder.countView1.setText(String.valueOf(item.getView_count()));
        // Type 20 shows the person and product counts and puts text_competition_time plus ": "
        // before the time. Type 21 shows the recommend and product counts with the bare time. Type
        // 22 keeps counters 2 and 3 hidden. Any other type never sets timeView, so a recycled
        // holder keeps the text from its previous bind.
        switch (type) {
            case 20: {
                ViewUtils.show(holder.countView2);
                ViewUtils.show(holder.countView3);
                // Icons are set on each bind; counter 2 carries the person icon here and the
                // praise icon for type 21.
                setLeftDrawable(holder.countView2, personIcon);
                setLeftDrawable(holder.countView3, contentIcon);
                holder.countView2.setText(String.valueOf(item.getPerson_count()));
                holder.countView3.setText(String.valueOf(item.getProduct_count()));
                holder.timeView.setText(ViewUtils.getString(R.string.text_competition_time) + ": " + timeStr);
            } break;
            case 21: {
                holder.timeView.setText(timeStr);
                ViewUtils.show(holder.countView2);
                ViewUtils.show(holder.countView3);
                setLeftDrawable(holder.countView2, praiseIcon);
                setLeftDrawable(holder.countView3, contentIcon);
                holder.countView2.setText(String.valueOf(item.getRecommend_count()));
                holder.countView3.setText(String.valueOf(item.getProduct_count()));
            } break;
            case 22: {
                ViewUtils.hide(holder.countView2);
                ViewUtils.hide(holder.countView3);
                holder.timeView.setText(timeStr);
            } break;
        }
        // New listeners are made on each bind, so each one holds the item shown now and not the
        // one from an earlier bind of a recycled holder.
        holder.shareView.setOnClickListener(new CompetitionClickListener(holder.shareView, 1000, this, item));
        holder.copyLinkView.setOnClickListener(new CopyLinkClickListener(holder.copyLinkView, 1000, item));
        holder.itemView.setOnClickListener(new CompetitionOpenClickListener(holder.itemView, 1000, this, item));
    }

    /**
     * Places the icon on the start side (left in LTR, right in RTL) at its intrinsic size and
     * clears the other compound drawables. A null icon leaves the view as it was.
     */
    public final void setLeftDrawable(AppCompatTextView view, Drawable icon) {
        if (icon == null) {
            return;
        }
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
    }

    /**
     * Caches the card's views, found by id once per inflated layout. Each cast throws a
     * ClassCastException if the layout holds a different view type at that id.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView coverView;
        public final AppCompatTextView statusView;
        public final AppCompatTextView titleView;
        public final AppCompatTextView timeView;
        public final AppCompatImageView shareView;
        public final AppCompatImageView copyLinkView;
        public final AppCompatTextView countView1;
        public final AppCompatTextView countView2;
        public final AppCompatTextView countView3;
        public ItemHolder(View itemView) {
            super(itemView);
            View iv_cover = itemView.findViewById(R.id.iv_cover);
            coverView = (AppCompatImageView) iv_cover;
            View tv_status = itemView.findViewById(R.id.tv_status);
            statusView = (AppCompatTextView) tv_status;
            View tv_title = itemView.findViewById(R.id.tv_title);
            titleView = (AppCompatTextView) tv_title;
            View tv_time = itemView.findViewById(R.id.tv_time);
            timeView = (AppCompatTextView) tv_time;
            View iv_share = itemView.findViewById(R.id.iv_share);
            shareView = (AppCompatImageView) iv_share;
            View iv_copy_link = itemView.findViewById(R.id.iv_copy_link);
            copyLinkView = (AppCompatImageView) iv_copy_link;
            View tv_count_1 = itemView.findViewById(R.id.tv_count_1);
            countView1 = (AppCompatTextView) tv_count_1;
            View tv_count_2 = itemView.findViewById(R.id.tv_count_2);
            countView2 = (AppCompatTextView) tv_count_2;
            View tv_count_3 = itemView.findViewById(R.id.tv_count_3);
            countView3 = (AppCompatTextView) tv_count_3;
        }
    }
}
