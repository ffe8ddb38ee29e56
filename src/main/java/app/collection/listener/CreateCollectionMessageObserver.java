package app.collection.listener;

import androidx.lifecycle.Observer;

import com.milera.community.R;
import com.milera.community.ui.collection.view.CreateCollectionDialogFragment;

import app.common.ToastUtil;
import app.base.util.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Reacts to the create or update result string. "0" confirms and closes the dialog; any other
 * value is shown to the user as the toast text.
 */
public final class CreateCollectionMessageObserver implements Observer {
    public final CreateCollectionDialogFragment fragment;

    public CreateCollectionMessageObserver(CreateCollectionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        CreateCollectionDialogFragment fragment = this.fragment;
        String result = (String) value;
        // "0" marks a successful create or update
        if (Intrinsics.areEqual(result, "0")) {
            ToastUtil.showToast(ViewUtils.getString(R.string.text_create_collection_success));
            // The dialog is dismissed before createSuccessActionListener runs, and the listener
            // always receives null rather than a result.
            fragment.dismiss();
            fragment.createSuccessActionListener.invoke(null);
        } else {
            ToastUtil.showToast(result);
        }
    }
}
