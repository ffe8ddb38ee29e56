/*
 * A shared, stateless click handler that ignores which view was tapped and only shows the
 * im_text_go_pc_for_support string as a toast.
 */
package app.chat.ui.item;

import android.view.View;

import app.toast2.ToastHelper;

import com.im.imui.R;
import com.im.imui.ui.card.CardHeMaterialItemHolder;

public final class HeMaterialClickListener implements View.OnClickListener {
    public static final HeMaterialClickListener INSTANCE = new HeMaterialClickListener();

    @Override
    public final void onClick(View view) {
        int flag = CardHeMaterialItemHolder.defaultFlag;
        ToastHelper.showResource(R.string.im_text_go_pc_for_support);
    }
}
