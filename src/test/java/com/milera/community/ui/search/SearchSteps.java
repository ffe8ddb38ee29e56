package com.milera.community.ui.search;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.mine.ScreenSteps;
import com.milera.community.ui.search.view.SearchActivity;

/** How the search tests reach the search page: the search box of the home tab, then typing. */
final class SearchSteps {

    private SearchSteps() {
    }

    static SearchActivity openFromHome() throws Exception {
        Activity main = AppStart.coldStart().get();
        AppStart.waitUntil("the home tab", () -> AppStart.visibleFragment(main, "HomeFragment") != null);
        Fragment home = AppStart.visibleFragment(main, "HomeFragment");
        home.requireView().findViewById(R.id.mSearchBoxView).performClick();
        return ScreenSteps.open(SearchActivity.class);
    }

    /** Types the word and presses the keyboard's search key. */
    static Fragment search(SearchActivity page, String word) throws InterruptedException {
        EditText box = page.findViewById(R.id.mSearchEditText);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.waitUntil("the results", () -> AppStart.visibleFragment(page, "ResultBoxFragment") != null);
        return AppStart.visibleFragment(page, "ResultBoxFragment");
    }
}
