/*
 * Load-more callback for the picture-search dialog. When the refresh layout asks for more, it
 * calls loadImages(false) on the dialog's PicSearchPicResultViewModel and does nothing else
 * itself.
 */
package app.community.dialog.callback;

import com.milera.common.mvvm.view.BaseDialogFragment;
import com.milera.community.ui.dialog.view.PicSearchPicDialog;
import com.milera.community.ui.search.viewmodel.PicSearchPicResultViewModel;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import kotlin.jvm.internal.Intrinsics;

public final class PicSearchRefreshListener implements OnLoadMoreListener {

    public final /* synthetic */ PicSearchPicDialog dialog;

    public PicSearchRefreshListener(PicSearchPicDialog picSearchPicDialog) {
        this.dialog = picSearchPicDialog;
    }

    @Override
    public final void onLoadMore(RefreshLayout refreshLayout) {
        // The dialog is treated as a BaseDialogFragment to reach getViewModel(). That result is
        // cast to PicSearchPicResultViewModel, so a view model of another type fails the cast.
        BaseDialogFragment baseDialogFragment = (BaseDialogFragment) this.dialog;
        int i = PicSearchPicDialog.placeholderIndex;
        Intrinsics.checkNotNullParameter(baseDialogFragment, "this$0");
        Intrinsics.checkNotNullParameter(refreshLayout, "it");
        ((PicSearchPicResultViewModel) baseDialogFragment.getViewModel()).loadImages(false);
    }
}
