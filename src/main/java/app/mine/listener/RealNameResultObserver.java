/*
 * Handles a real-name check response for AccountAuthenticationDialogFragment. The refresh spinner
 * is dismissed on every update, null ones included. The dialog closes and reports type 3 through
 * its onTypeSelected callback only when the response succeeded and carries an entity whose result
 * is true.
 */
package app.mine.listener;

import androidx.lifecycle.Observer;

import com.milera.common.widget.LoadingView;
import com.milera.community.R;
import com.milera.community.ui.mine.bean.RealNameResultEntity;
import com.milera.community.ui.mine.view.AccountAuthenticationDialogFragment;
import com.milera.core.net.MtWrapResponse;

public final class RealNameResultObserver implements Observer {

    public final AccountAuthenticationDialogFragment fragment;

    public RealNameResultObserver(AccountAuthenticationDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        AccountAuthenticationDialogFragment fragment = this.fragment;
        // The spinner is dismissed before the response is examined, through requireView, which
        // throws if the fragment currently has no view.
        MtWrapResponse data = (MtWrapResponse) value;
        ((LoadingView) fragment.requireView().findViewById(R.id.mLvRefresh)).dismiss();
        Object result = data == null ? null : (RealNameResultEntity) data.getData();
        if ((result != null) && data.isSuccessful()) {
            RealNameResultEntity resultEntity = (RealNameResultEntity) data.getData();
            if (!(resultEntity != null && !resultEntity.getResult())) {
                fragment.dismiss();
                fragment.getOnTypeSelected().invoke(3);
            }
        }
    }
}
