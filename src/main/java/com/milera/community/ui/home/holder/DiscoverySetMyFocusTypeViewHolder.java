package com.milera.community.ui.home.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.base.util.ViewUtils;
import community.attention.FocusTypeCloseClickListener;
import community.attention.FocusTypeRemoveClickListener;

import com.milera.common.widget.FlowLayout;
import com.milera.community.R;
import com.milera.community.bean.DiscoveryTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One first-level type the user follows on the discovery settings screen, with its followed
 * second-level types as chips. In edit mode the close icon removes the whole type and a tap on a
 * chip removes that subtype (the last chip removes the type). The holder also keeps the saved list
 * the edits are compared with and restored from.
 */
public final class DiscoverySetMyFocusTypeViewHolder extends ItemViewBinder<DiscoveryTypeBean, DiscoverySetMyFocusTypeViewHolder.ItemHolder> {

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView closeView;
        public final FlowLayout subTypesView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_focus_type_title);
            closeView = itemView.findViewById(R.id.iv_focus_type_close);
            subTypesView = itemView.findViewById(R.id.fl_focus_sub_types);
        }
    }

    public final Context context;
    /** True while the user edits the list (chips and close icons remove types). */
    public boolean editMode;
    /** The followed types as last loaded or saved. */
    private final List<DiscoveryTypeBean> types = new ArrayList<>();

    public DiscoverySetMyFocusTypeViewHolder(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.holder_discovery_set_my_focus_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, @NonNull DiscoveryTypeBean item) {
        holder.titleView.setText(item.getName());
        if (editMode) {
            ViewUtils.show(holder.closeView);
        } else {
            ViewUtils.hide(holder.closeView);
        }
        holder.closeView.setOnClickListener(new FocusTypeCloseClickListener(holder.closeView, 1000, this, item, holder));
        holder.subTypesView.removeAllViews();
        List<DiscoveryTypeBean> subs = item.getSubCateList();
        if (subs == null) {
            return;
        }
        int padH = (int) ViewUtils.getDimension(R.dimen.dp_8);
        int padV = (int) ViewUtils.getDimension(R.dimen.dp_4);
        for (DiscoveryTypeBean sub : subs) {
            TextView chip = new TextView(context);
            chip.setText(editMode ? sub.getName() + " ×" : sub.getName());
            chip.setPadding(padH, padV, padH, padV);
            chip.setOnClickListener(new FocusTypeRemoveClickListener(chip, 1000, this, item, sub, holder.getLayoutPosition()));
            holder.subTypesView.addView(chip);
        }
    }

    /** Removes a whole first-level type from the list being edited. */
    public static void removeFocusType(DiscoverySetMyFocusTypeViewHolder holder, DiscoveryTypeBean bean, int position) {
        List<?> items = holder.getAdapter().items;
        int index = position >= 0 && position < items.size() && items.get(position) == bean ? position : items.indexOf(bean);
        if (index < 0) {
            return;
        }
        items.remove(index);
        holder.getAdapter().notifyItemRemoved(index);
    }

    /** The saved types. */
    public List<DiscoveryTypeBean> getTypes() {
        return types;
    }

    /** Keeps copies of the loaded types as the saved list. */
    public void setTypes(List<DiscoveryTypeBean> list) {
        types.clear();
        for (DiscoveryTypeBean bean : list) {
            types.add(bean.copy());
        }
    }

    /** Keeps the list just saved as the new saved list. */
    public void setFocusTypes(List<DiscoveryTypeBean> list) {
        setTypes(list);
    }

    /** Copies of the saved types, for the screen to edit or to compare its edits with. */
    public List<DiscoveryTypeBean> copyFocusTypes() {
        List<DiscoveryTypeBean> copies = new ArrayList<>();
        for (DiscoveryTypeBean bean : types) {
            copies.add(bean.copy());
        }
        return copies;
    }

    /** The types the user keeps following after a save. */
    public List<DiscoveryTypeBean> getCheckedItems() {
        return new ArrayList<>(types);
    }
}
