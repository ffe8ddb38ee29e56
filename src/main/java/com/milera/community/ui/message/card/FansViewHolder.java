/*
 * Binds a follower-type message row from a FansBean. It shows the avatar, time, name and
 * description, a follow button whose text, color and background come from setAttentionState, and
 * click listeners for the button and the avatar. The attentionFunc passed to the constructor stays
 * on this binder, which the button's FansFollowClickListener receives together with the row
 * binding.
 */
package com.milera.community.ui.message.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.imageloader.core.ImageLoaderRequest;
import app.message.card.action.FansFollowClickListener;
import app.message.card.action.FansUserClickListener;
import app.base.util.ViewUtils;

import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.databinding.HolderCardFansBinding;
import com.milera.community.ui.message.bean.FansBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class FansViewHolder extends ItemViewBinder {
    /**
     * 关注操作
     */
    public Function3<? super Integer, ? super Integer, ? super Function1<? super Integer, Unit>, Unit> attentionFunc;


    public FansViewHolder (Function3<? super Integer, ? super Integer, ? super Function1<? super Integer, Unit>, Unit> attentionFunc) {
        super();
        this.attentionFunc = attentionFunc;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        ItemHolder itemHolder = (ItemHolder) holder;
        FansBean fans = (FansBean) item;


        ImageLoaderView imageLoaderView = itemHolder.binding.avatarIv;
        Context context = imageLoaderView.getContext();
        ImageLoaderRequest r = new ImageLoaderRequest(context);
        r.url = fans.getAvatar();
        r.into(imageLoaderView);

        itemHolder.binding.timeTv.setText(fans.getDateTime());
        itemHolder.binding.userNameTv.setText(fans.getUsername());
        itemHolder.binding.descTv.setText(fans.getOperateMsg());
        AppCompatTextView textView = itemHolder.binding.attentionBtn;
        Integer eachOther = fans.getEachOther();
        // Only an eachOther of exactly 0 selects the attention style. Null or any other value, for
        // example 1, selects the each-attention style.
        setAttentionState(textView, eachOther != null && eachOther == 0);

        View mView = itemHolder.binding.attentionBtn;
        // The listener receives this binder and the row binding, so it can reach attentionFunc and
        // call setAttentionState on the same button.
        mView.setOnClickListener(new FansFollowClickListener(mView, 1000, fans, this, itemHolder.binding));

        View avatar = itemHolder.binding.avatarIv;
        avatar.setOnClickListener(new FansUserClickListener(avatar, 1000, fans));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_card_fans, parent, false);
        return new FansViewHolder.ItemHolder(view);
    }

    /**
     * The binding is created once when the row view is inflated and is reused on every bind.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final HolderCardFansBinding binding;

        public ItemHolder(View itemView) {
            super(itemView);
            HolderCardFansBinding bind = HolderCardFansBinding.bind(itemView);
            this.binding = bind;
        }
    }

    /**
     * 设置关注按钮的文字、颜色和背景
     */
    public final void setAttentionState(AppCompatTextView textView, boolean isAttention) {
        int drawableId;
        String title;
        int color;
        if (isAttention) {
            title = ViewUtils.getString(R.string.text_attention);
            color = ViewUtils.getColor(R.color.color_ff5e3b);
            drawableId = R.drawable.shape_round_14_color_ff5e3b;
        } else {
            title = ViewUtils.getString(R.string.text_each_attention);
            color = ViewUtils.getColor(R.color.color_555555);
            drawableId = R.drawable.shape_round_14_color_555555;
        }
        textView.setText(title);
        textView.setTextColor(color);
        textView.setBackground(ViewUtils.getDrawable(drawableId));
    }
}
