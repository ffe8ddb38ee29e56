package com.milera.community.ui.message.card;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.imageloader.core.ImageLoaderRequest;
import app.message.card.action.NotificationButtonClickListener;
import app.message.card.action.NotificationContentClickListener;

import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.ui.message.bean.NotificationBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binds a system notification or bulletin (NotificationBean) to its card: time, title, cover,
 * text, and the button that opens the notification's page.
 */
public final class NotificationViewHolder extends ItemViewBinder {
    /**
     * Told the URL each time the card's button opens one (the click is tracked by the list).
     */
    public final Function1<? super String, Unit> clickListener;

    public NotificationViewHolder(Function1<? super String, Unit> clickListener) {
        super();
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_card_notification, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        ItemHolder itemHolder = (ItemHolder) holder;
        NotificationBean bean = (NotificationBean) item;
        itemHolder.timeTv.setText(bean.getDateTime());
        itemHolder.titleTv.setText(bean.getTitle());
        itemHolder.contentTv.setText(bean.getContent());
        // A cover shows only when the notification has one.
        if (TextUtils.isEmpty(bean.getCover())) {
            itemHolder.coverIv.setVisibility(View.GONE);
        } else {
            itemHolder.coverIv.setVisibility(View.VISIBLE);
            ImageLoaderRequest request = new ImageLoaderRequest(itemHolder.coverIv.getContext());
            request.url = bean.getCover();
            request.into(itemHolder.coverIv);
        }
        // The button shows when showButton is 1 and there is a text for it.
        Integer showButton = bean.getShowButton();
        boolean withButton = showButton != null && showButton == 1 && !TextUtils.isEmpty(bean.getButtonText());
        itemHolder.buttonTv.setVisibility(withButton ? View.VISIBLE : View.GONE);
        itemHolder.buttonTv.setText(bean.getButtonText());
        itemHolder.buttonTv.setOnClickListener(new NotificationButtonClickListener(itemHolder.buttonTv, 1000, bean, this));
        // A notification about a content (canJumped 1) opens it.
        Integer canJumped = bean.getCanJumped();
        if (canJumped != null && canJumped == 1) {
            itemHolder.itemView.setOnClickListener(new NotificationContentClickListener(itemHolder.itemView, 1000, bean));
        } else {
            itemHolder.itemView.setOnClickListener(null);
        }
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView timeTv;
        public final TextView titleTv;
        public final ImageLoaderView coverIv;
        public final TextView contentTv;
        public final TextView buttonTv;

        public ItemHolder(View itemView) {
            super(itemView);
            timeTv = itemView.findViewById(R.id.notificationTimeTv);
            titleTv = itemView.findViewById(R.id.notificationTitleTv);
            coverIv = itemView.findViewById(R.id.notificationCoverIv);
            contentTv = itemView.findViewById(R.id.notificationContentTv);
            buttonTv = itemView.findViewById(R.id.notificationButtonTv);
        }
    }
}
