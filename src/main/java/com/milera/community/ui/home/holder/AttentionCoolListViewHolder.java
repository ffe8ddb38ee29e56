package com.milera.community.ui.home.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import community.attention.AttentionTrackAction;

import com.milera.common.adapter.MultiTypeAdapter;
import com.milera.community.R;
import com.milera.community.bean.AttentionCoolBean;
import com.milera.core.net.WrapListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of followed users at the top of the Following feed (the WrapListBean the feed inserts
 * first): a horizontal list of AttentionCoolHeadItemHolder heads.
 */
public final class AttentionCoolListViewHolder extends ItemViewBinder<WrapListBean<AttentionCoolBean>, AttentionCoolListViewHolder.ItemHolder> {

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final RecyclerView listView;
        public final MultiTypeAdapter adapter = new MultiTypeAdapter();

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            listView = itemView.findViewById(R.id.rv_attention_cool_list);
        }
    }

    public final Context context;

    public AttentionCoolListViewHolder(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ItemHolder holder = new ItemHolder(LayoutInflater.from(context).inflate(R.layout.holder_attention_cool_list, parent, false));
        holder.listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        holder.adapter.register(AttentionCoolBean.class, new AttentionCoolHeadItemHolder(context, new AttentionTrackAction(this)));
        holder.listView.setAdapter(holder.adapter);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, @NonNull WrapListBean<AttentionCoolBean> item) {
        List<Object> heads = new ArrayList<>(item.getDatas());
        holder.adapter.items = heads;
        holder.adapter.notifyDataSetChanged();
    }
}
