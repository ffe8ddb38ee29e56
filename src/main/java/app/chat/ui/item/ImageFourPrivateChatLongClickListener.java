/*
 * Forwards a long press on any child view of the adapter to the holder's recyclerView. The
 * long-click behaviour attached to that recycler view then runs in place of separate handling for
 * each child.
 */
package app.chat.ui.item;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.im.imui.ui.card.ImageFourPrivateChatItemHolder;

import kotlin.jvm.internal.Intrinsics;

public final class ImageFourPrivateChatLongClickListener implements BaseQuickAdapter.OnItemChildLongClickListener {
    public final ImageFourPrivateChatItemHolder holder;

    public ImageFourPrivateChatLongClickListener(ImageFourPrivateChatItemHolder imageFourPrivateChatItemHolder) {
        this.holder = imageFourPrivateChatItemHolder;
    }

    @Override
    public final boolean onItemChildLongClick(BaseQuickAdapter adapter, View childView, int position) {
        ImageFourPrivateChatItemHolder holder = this.holder;
        int type = ImageFourPrivateChatItemHolder.TYPE_NONE;
        // Throws if the listener was built with a null holder.
        Intrinsics.checkNotNullParameter(holder, "this$0");
        holder.recyclerView.performLongClick();
        // Returning true marks the long press as handled.
        return true;
    }
}
