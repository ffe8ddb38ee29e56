package com.milera.community.ui.home.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.base.util.ViewUtils;
import community.attention.AttentionClickListener;

import com.bumptech.glide.Glide;
import com.milera.community.R;
import com.milera.community.bean.AttentionCoolBean;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * One head in the Following feed's row of followed users: avatar, name and a dot while the user
 * has works not seen yet. The entries "-1" (find users) and "-2" (see all) are drawn by name only.
 */
public final class AttentionCoolHeadItemHolder extends ItemViewBinder<AttentionCoolBean, AttentionCoolHeadItemHolder.ItemHolder> {

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView avatarView;
        public final TextView nameView;
        public final View tipView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_attention_cool_avatar);
            nameView = itemView.findViewById(R.id.tv_attention_cool_name);
            tipView = itemView.findViewById(R.id.v_attention_cool_tip);
        }
    }

    public final Context context;
    /** Told of each head that is shown, with its position (exposure tracking). */
    public final Function2<Object, Integer, Unit> onItemShown;

    public AttentionCoolHeadItemHolder(@NonNull Context context, @NonNull Function2<Object, Integer, Unit> onItemShown) {
        this.context = context;
        this.onItemShown = onItemShown;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.holder_attention_cool_friend_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, @NonNull AttentionCoolBean item) {
        String memberId = item.getMemberId();
        if (AttentionCoolBean.ADD_ID.equals(memberId)) {
            holder.nameView.setText(R.string.text_find_cool_friend);
        } else if (AttentionCoolBean.SEE_MORE_ID.equals(memberId)) {
            holder.nameView.setText(R.string.text_all);
        } else {
            holder.nameView.setText(item.getUsername());
        }
        if (!TextUtils.isEmpty(item.getAvatar())) {
            Glide.with(context).load(item.getAvatar()).circleCrop().into(holder.avatarView);
        } else {
            holder.avatarView.setImageDrawable(null);
        }
        if (item.getTip()) {
            ViewUtils.show(holder.tipView);
        } else {
            ViewUtils.hide(holder.tipView);
        }
        holder.itemView.setOnClickListener(new AttentionClickListener(holder.itemView, 1000, item, this, holder));
        onItemShown.invoke(item, holder.getLayoutPosition());
    }

    /** The click event of a head: find users (-1), see all (-2) or one followed user. */
    public static void reportFollowClick(AttentionCoolHeadItemHolder holder, String memberId, int position) {
        HashMap<String, Object> params = new HashMap<>();
        String event;
        if (AttentionCoolBean.ADD_ID.equals(memberId)) {
            event = "followpage_finduser_click";
        } else if (AttentionCoolBean.SEE_MORE_ID.equals(memberId)) {
            event = "followpage_alluser_click";
        } else {
            params.put("author_id", memberId);
            params.put("position_id", position);
            event = "followpage_zcooluser_click";
        }
        ViewUtils.trackEvent(event, params);
    }
}
