/*
 * Keeps a character counter for the collection description field in step with its text and copies
 * each edit into the fragment's view model. Only afterTextChanged does any work; the other two
 * callbacks are empty.
 */
package app.collection.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.milera.community.R;
import com.milera.community.ui.collection.view.CreateCollectionDialogFragment;
import com.milera.community.ui.collection.vm.CreateCollectionViewModel;

import app.base.util.ViewUtils;

public final class CollectionContentTextWatcher implements TextWatcher {
    public final CreateCollectionDialogFragment fragment;

    public CollectionContentTextWatcher(CreateCollectionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // An empty field hides the counter instead of showing "0/100", and five characters show
        // "5/100". The description is stored after both branches, so clearing the field stores an
        // empty string.
        if (editable.length() > 0) {
            TextView textView = (TextView) this.fragment.findCachedViewById(R.id.mTvContentCount);
            ViewUtils.show(textView);
            ((TextView) this.fragment.findCachedViewById(R.id.mTvContentCount)).setText(editable.length() + "/100");
        } else {
            TextView textView = (TextView) this.fragment.findCachedViewById(R.id.mTvContentCount);
            ViewUtils.hide(textView);
        }
        ((CreateCollectionViewModel) this.fragment.getViewModel()).description = editable.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
