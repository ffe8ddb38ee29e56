/*
 * Binds IndexMore entries as grid cells showing a name and an icon. Each cell is sized to an equal
 * share of the screen width less 16dp on each side, split spanCount ways, and gets a click
 * listener that receives the item and this binder.
 */
package com.milera.community.ui.home.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.ui2.GlideLoaderKt;
import community.attention.IndexMoreClickListener;
import app.base.util.ViewUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.milera.community.R;
import com.milera.community.bean.IndexMore;

public final class KongKimItemHolder extends ItemViewBinder {

    /**
     * This is read at every bind, so a change affects only cells bound afterwards; it must stay
     * above zero because it is a divisor.
     */
    public int spanCount = 3;
    public final Context context;
    public final int availableWidth;

    public KongKimItemHolder(@NonNull Context context) {
        super();
        this.context = context;
        // Computed once here: on a 1080 px screen where dp_16 resolves to 48 px, this gives 1080 -
        // 96 = 984 px, and later screen-size changes do not update it.
        availableWidth = (int) (ScreenUtils.getAppScreenWidth() - ViewUtils.getDimension(R.dimen.dp_16) * 2);
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final AppCompatImageView icon;
        public final AppCompatTextView name;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_kong_kim_item);
            name = itemView.findViewById(R.id.tv_kong_kim_item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates through the constructor's context rather than the inflater passed in.
        View view = LayoutInflater.from(context).inflate(R.layout.holder_kong_kim_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object data) {
        ItemHolder holder = (ItemHolder) viewHolder;
        IndexMore item = (IndexMore) data;

        holder.name.setText(item.getName());
        GlideLoaderKt.load(GlideLoaderKt.fromUrl(holder.icon, item.getIcon()));

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // A view not yet attached may have no layout params, so new ones are created just to carry
        // the width.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Integer division, so 984 / 3 gives 328 px per cell and any remainder pixels are dropped.
        layoutParams.width = availableWidth / spanCount;
        holder.itemView.setLayoutParams(layoutParams);

        holder.itemView.setOnClickListener(new IndexMoreClickListener(holder.itemView, 1000, item, this));
    }
}
