/*
 * Does for the collection name what the content watcher does for the description. It shows a count
 * out of 25 while the field has text, hides it when empty, and writes the full text into the view
 * model's title on every edit.
 */
package app.collection.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.milera.community.R;
import com.milera.community.ui.collection.view.CreateCollectionDialogFragment;
import com.milera.community.ui.collection.vm.CreateCollectionViewModel;

import app.base.util.ViewUtils;

public final class CollectionNameTextWatcher implements TextWatcher {
    public final CreateCollectionDialogFragment fragment;

    public CollectionNameTextWatcher(CreateCollectionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // For "Trips" the label reads "5/25". The title is stored untrimmed, and the submit
        // listener trims it only for its empty check.
        if (editable.length() > 0) {
            TextView textView = (TextView) this.fragment.findCachedViewById(R.id.mTvNameCount);
            ViewUtils.show(textView);
            ((TextView) this.fragment.findCachedViewById(R.id.mTvNameCount)).setText(editable.length() + "/25");
        } else {
            TextView textView = (TextView) this.fragment.findCachedViewById(R.id.mTvNameCount);
            ViewUtils.hide(textView);
        }
        ((CreateCollectionViewModel) this.fragment.getViewModel()).title = editable.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
