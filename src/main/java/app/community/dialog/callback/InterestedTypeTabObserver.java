/*
 * Applies a tab list to the interested-type dialog once the loading view is dismissed. A non-empty
 * list goes to the TabLayout. A null or empty list instead binds a status config from the view
 * model's tab helper into defaultView. All view fields are null-checked, and a missing view ends
 * the call without other effect.
 */
package app.community.dialog.callback;

import androidx.lifecycle.Observer;

import app.status.StatusViewConfig;

import com.milera.common.widget.DefaultView;
import com.milera.common.widget.LoadingView;
import com.milera.community.ui.dialog.view.InterestedTypeDialog;
import com.milera.community.ui.dialog.viewmodel.InterestedTypeViewModel;
import com.milera.community.ui.search.view.TabLayout;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class InterestedTypeTabObserver implements Observer {

    public final /* synthetic */ InterestedTypeDialog dialog;

    public InterestedTypeTabObserver(InterestedTypeDialog interestedTypeDialog) {
        this.dialog = interestedTypeDialog;
    }

    @Override
    public final void onChanged(Object value) {
        StatusViewConfig statusViewConfig;
        DefaultView defaultView;
        InterestedTypeDialog interestedTypeDialog = this.dialog;
        List list = (List) value;
        Intrinsics.checkNotNullParameter(interestedTypeDialog, "this$0");
        LoadingView loadingView = interestedTypeDialog.loadingView;
        if (loadingView != null) {
            loadingView.dismiss();
        }
        // A null list gets the no-network state and an empty list gets the empty config; both
        // branches set defaultView and statusViewConfig for the shared bind at the end.
        if (list == null) {
            defaultView = interestedTypeDialog.defaultView;
            if (defaultView == null) {
                return;
            }
            statusViewConfig = ((InterestedTypeViewModel) interestedTypeDialog.getViewModel()).getTabHelper().getNoNetState();
        } else if (!list.isEmpty()) {
            TabLayout tabLayout = interestedTypeDialog.tabLayout;
            if (tabLayout == null) {
                return;
            }
            // Only a non-empty list reaches here, and the return leaves defaultView unchanged.
            tabLayout.setTabList(list);
            return;
        } else {
            defaultView = interestedTypeDialog.defaultView;
            if (defaultView == null) {
                return;
            }
            statusViewConfig = ((InterestedTypeViewModel) interestedTypeDialog.getViewModel()).getTabHelper().getEmptyConfig();
        }
        // Reached only from the null and empty branches, with both locals set by whichever branch
        // ran.
        defaultView.bind(statusViewConfig);
    }
}
