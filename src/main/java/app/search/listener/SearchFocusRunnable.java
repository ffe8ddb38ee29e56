package app.search.listener;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.milera.community.R;
import com.milera.community.ui.search.view.SearchView;

public final class SearchFocusRunnable implements Runnable {
    public final SearchView searchView;

    public SearchFocusRunnable(SearchView searchView) {
        this.searchView = searchView;
    }

    /**
     * Shows the keyboard for the search field. Focus is requested only when the field
     * does not already hold it.
     */
    @Override
    public final void run() {
        KeyboardUtils.showSoftInput((AppCompatEditText) this.searchView.findViewById(R.id.mSearchEditText));
        View editText = (AppCompatEditText) this.searchView.findViewById(R.id.mSearchEditText);
        if (!editText.hasFocus()) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }
}
