/*
 * Shows one toast for each delete response. When the response succeeded with data, it also removes
 * the item with the returned id from the details fragment's list.
 */
package app.mine.listener;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;
import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.ui.mine.view.MineDetailsFragment;
import com.milera.community.ui.share.bean.ShareActionResultEntity;
import com.milera.core.net.WrapResponse;

import kotlin.jvm.internal.Intrinsics;

public final class ShareDeleteObserver implements Observer {
    public final MineDetailsFragment fragment;

    public ShareDeleteObserver(MineDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        WrapResponse it = (WrapResponse) value;
        String message;
        if (it.isSuccessful()) {
            // A success without data still ends in a toast, but with text_net_error and no
            // removal.
            if (it.getData() != null) {
                MineDetailsFragment mineDetailsFragment = this.fragment;
                Object data = it.getData();
                Intrinsics.checkNotNull(data);
                mineDetailsFragment.deleteData(((ShareActionResultEntity) data).getId());
                message = ViewUtils.getString(R.string.text_delete_success);
            } else {
                message = ViewUtils.getString(R.string.text_net_error);
            }
        } else {
            // A failed response shows the server's own message instead of a local string.
            message = it.getMsg();
        }
        // Every branch above sets the message, so each response produces exactly one toast.
        ToastUtil.showToast(message);
    }
}
