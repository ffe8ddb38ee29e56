/*
 * Builds a status view: the constructor inflates the given layout and looks up optional child
 * views by fixed ids, and onItemObjectUpdate fills whichever of them exist from the loader's extra
 * message, falling back to built-in texts and a default image. Subclasses only choose the layout,
 * so one class serves the loading, empty, error, permission and no-more-data variants. Each update
 * replaces the click listeners on the three text views, wrapping the caller's listener, or null,
 * in WeakOnClickListener.
 */
package com.milera.community.module.ext.loadingstatus;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.util.SettingUtil;
import com.milera.inkstone.lang.WeakAbortSignal;
import com.milera.inkstone.util.ViewUtil;

public class LoadingStatus {

    /**
     * Root of the inflated layout, created with attachToRoot false, so the caller must add it to a
     * container itself.
     */
    public final View view;
    public final Context context;
    public final LayoutInflater inflater;
    public final int layoutResId;

    /**
     * These view fields are looked up once in the constructor by fixed ids and marked nullable, so
     * a layout may leave any of them out; onItemObjectUpdate null-checks each one it uses.
     */
    @Nullable
    public final TextView noMoreDataTextView; // 没有更多 TextView
    @Nullable
    public final TextView extraMessage; // 杂七杂八的附加消息
    @Nullable
    public final View retry;
    @Nullable
    public TextView loadMoreDataTextView;
    @Nullable
    public final View itemActionOpenPermission;
    @Nullable
    public final TextView emptyDataTextView;
    @Nullable
    public final ImageView emptyDataImageView;

    /**
     * If inflater is null, one is taken from context; parent, if given, only supplies layout
     * parameters for the root, which is not attached to it.
     */
    public LoadingStatus(Context context, @Nullable LayoutInflater inflater, @Nullable ViewGroup parent, int layoutResId) {
        this.layoutResId = layoutResId;
        this.context = context;
        this.inflater = (inflater != null ? inflater : LayoutInflater.from(context));
        this.view = this.inflater.inflate(this.layoutResId, parent, false);
        this.extraMessage = ViewUtil.findViewById(view, R.id.item_msg);
        this.retry = ViewUtil.findViewById(view, R.id.retry);
        this.loadMoreDataTextView = ViewUtil.findViewById(view, R.id.load_more_data_text); // 点击加载更多
        this.noMoreDataTextView = ViewUtil.findViewById(view, R.id.no_more_data_text);// 没有更多数据
        this.emptyDataImageView = ViewUtil.findViewById(view, R.id.empty_data_image);// 空视图提示
        this.emptyDataTextView = ViewUtil.findViewById(view, R.id.empty_data_text);// 空视图提示
        this.itemActionOpenPermission = ViewUtil.findViewById(view, R.id.item_action_open_permission);
        // A click here opens the system permission settings through SettingUtil; this listener is
        // set once, unlike the text listeners, which are replaced on every update.
        ViewUtil.onClick(itemActionOpenPermission, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SettingUtil.openSystemPermissionSetting();
            }
        });
    }

    /**
     * Each call overwrites the texts, images and listeners left by the previous call. Only a
     * DefaultExtraPageMessage is read; any other type, or null, counts as no message, so every
     * section falls back to its defaults.
     */
    public void onItemObjectUpdate(@NonNull PageDataAdapter.PageLoadingStatus loader, int position) {
        DefaultExtraPageMessage extraPageMessage =
                (loader.extraMessage instanceof DefaultExtraPageMessage ? (DefaultExtraPageMessage) loader.extraMessage : null);

        // 没有更多数据提示
        {
            // With no message this section shows "没有了", padding 0 and drawable id 0, and the zero
            // id clears any top drawable left by an earlier binding.
            CharSequence noMoreDataText = (
                    extraPageMessage != null ?
                            extraPageMessage.noMoreDataText : null
            );
            int noMoreDataTextCompoundDrawablePadding = (
                    extraPageMessage != null ?
                    extraPageMessage.noMoreDataDrawablePadding : 0
            );
            int noMoreDataTextCompoundDrawableResId = (
                    extraPageMessage != null ?
                            extraPageMessage.noMoreDataDrawableRes : 0
            );

            // TextUtils.isEmpty is true for both null and "", so an empty custom text also gets
            // the fallback.
            if (TextUtils.isEmpty(noMoreDataText)) {
                noMoreDataText = ("没有了");
            }
            if (this.noMoreDataTextView != null) {
                this.noMoreDataTextView.setCompoundDrawablePadding(noMoreDataTextCompoundDrawablePadding);// 设置drawalbe与文本的间距
                // The drawable goes in the top slot only, sized to its intrinsic bounds.
                this.noMoreDataTextView.setCompoundDrawablesWithIntrinsicBounds(0, noMoreDataTextCompoundDrawableResId, 0, 0);
                this.noMoreDataTextView.setText(noMoreDataText);
                {
                    View.OnClickListener onClickListener = (extraPageMessage != null ? extraPageMessage.noMoreDataTextOnClickListener : null);
                    // A new wrapper is set even when the message has no listener, which drops the
                    // old one; View.setOnClickListener also makes the view clickable.
                    this.noMoreDataTextView.setOnClickListener(new WeakOnClickListener(onClickListener));
                }
            }
        }

        // 空数据提示
        {
            int emptyDataImageResId = (
                    extraPageMessage != null ?
                            extraPageMessage.emptyDataImageResId : 0
            );
            // Ids of zero or below fall back to R.drawable.zcool_default_page_no_data_2, e.g. a
            // message with emptyDataImageResId 0 still shows that image.
            if (emptyDataImageResId <= 0) {
                emptyDataImageResId = (R.drawable.zcool_default_page_no_data_2);
            }
            if (this.emptyDataImageView != null) {
                this.emptyDataImageView.setImageResource(emptyDataImageResId);
            }

            CharSequence emptyDataText = (
                    extraPageMessage != null ?
                            extraPageMessage.emptyDataText : null
            );
            // Same null-or-empty rule as above, with "暂无内容" as the fallback.
            if (TextUtils.isEmpty(emptyDataText)) {
                emptyDataText = ("暂无内容");
            }
            if (this.emptyDataTextView != null) {
                this.emptyDataTextView.setText(emptyDataText);
                {
                    View.OnClickListener onClickListener = (
                            extraPageMessage != null ?
                                    extraPageMessage.emptyDataTextOnClickListener : null
                    );
                    this.emptyDataTextView.setOnClickListener(new WeakOnClickListener(onClickListener));
                }
            }

        }
        // "加载更多"
        {
            // Fallback text is "加载更多"; as in the other sections, the listener is replaced even
            // when the message supplies none.
            CharSequence loadMoreDataText = (extraPageMessage != null ? extraPageMessage.loadMoreDataText : null);
            if (TextUtils.isEmpty(loadMoreDataText)) {
                loadMoreDataText = ("加载更多");
            }
            if (this.loadMoreDataTextView != null) {
                this.loadMoreDataTextView.setText(loadMoreDataText);
                {
                    View.OnClickListener onClickListener = (extraPageMessage != null ? extraPageMessage.loadMoreDataTextOnClickListener : null);
                    this.loadMoreDataTextView.setOnClickListener(new WeakOnClickListener(onClickListener));
                }
            }
        }
    }

    /**
     * Holds the caller's listener through WeakAbortSignal and reads it back with getObject on
     * every click rather than storing it directly.
     */
    private static class WeakOnClickListener extends WeakAbortSignal implements View.OnClickListener {

        public WeakOnClickListener(View.OnClickListener object) {
            super(object);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // getObject can return null, as when the message had no listener, and then the click
            // ends after the VdsAgent.onClick call.
            View.OnClickListener listener = ((View.OnClickListener) getObject());
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }

}
