/*
 * A shared, stateless click handler that ignores the tapped view and only shows the
 * im_text_go_pc_for_support string as a toast.
 */
package app.chat.ui.item;

import android.view.View;

import app.toast2.ToastHelper;

import com.im.imui.R;
import com.im.imui.ui.card.CardMeMaterialItemHolder;

public final class MeMaterialClickListener implements View.OnClickListener {
    public static final MeMaterialClickListener INSTANCE = new MeMaterialClickListener();

    @Override
    public final void onClick(View view) {
        int type = CardMeMaterialItemHolder.defaultType;
        ToastHelper.showResource(R.string.im_text_go_pc_for_support);
    }
}
