/*
 * Renders one page whose bean carries subcategories, shown in a vertical nested RecyclerView. Each
 * nested row is drawn by InterestedTypeItemHolder, which receives the follow action given to this
 * binder. The first bind on a holder installs a layout manager and a new MultiTypeAdapter. Later
 * binds on the same recycled holder reuse that adapter, replace its items and call
 * notifyDataSetChanged.
 */
package com.milera.community.ui.dialog.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;

import app.base.util.ViewUtils;

import com.milera.common.adapter.MultiTypeAdapter;
import com.milera.community.R;
import com.milera.community.ui.dialog.bean.AllTypeBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.Collections;
import java.util.List;

public final class InterestedVpItemHolder extends
        ItemViewBinder<AllTypeBean, InterestedVpItemHolder.ItemHolder> {

    public final Context context;

    public final Function2<AllTypeBean, Integer, Unit> onAttentionClickAction;

    public InterestedVpItemHolder(
            Context context,
            Function2<? super AllTypeBean, ? super Integer, Unit> onAttentionClickAction
    ) {
        this.context = context;
        this.onAttentionClickAction = (Function2<AllTypeBean, Integer, Unit>) onAttentionClickAction;
    }


    @Override
    public void onBindViewHolder(InterestedVpItemHolder.ItemHolder holder, AllTypeBean item) {

        RecyclerView recyclerView = holder.recyclerView;
        // The list is raw, so its element type is unchecked here. A null list is treated as empty,
        // which hides the nested view.
        List subCateList = item.getSubCateList();
        if (subCateList == null) {
            subCateList = Collections.emptyList();
        }

        // A manager is built on every bind, but it is attached only when a new adapter is
        // installed.
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        if (subCateList.isEmpty()) {
            ViewUtils.hide(recyclerView);
        } else {
            ViewUtils.show(recyclerView);
            RecyclerView.Adapter recyclerAdapter = recyclerView.getAdapter();
            // A recycled holder keeps the adapter from its first bind. Swapping items avoids
            // building a new adapter and binder each time, and the notify makes the nested list
            // redraw.
            if (recyclerAdapter instanceof MultiTypeAdapter) {
                ((MultiTypeAdapter) recyclerAdapter).items = subCateList;
                recyclerAdapter.notifyDataSetChanged();
            } else {
                MultiTypeAdapter nestedAdapter = new MultiTypeAdapter();
                // Each nested adapter gets its own InterestedTypeItemHolder built with this
                // binder's context and follow action.
                nestedAdapter.register(AllTypeBean.class, new InterestedTypeItemHolder(
                        context,
                        onAttentionClickAction
                ));
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(nestedAdapter);
                nestedAdapter.items = subCateList;
            }
        }
    }

    @Override
    public InterestedVpItemHolder.ItemHolder onCreateViewHolder(LayoutInflater inflater,
                                                                ViewGroup parent) {

        // attachToRoot is false because the outer RecyclerView attaches the returned view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.holder_dialog_add_interest_vp, parent, false);
        return new ItemHolder(rootView);
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final RecyclerView recyclerView;

        public ItemHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.vp_interest_view);
            this.recyclerView = (RecyclerView) findViewById;
        }

    }
}
