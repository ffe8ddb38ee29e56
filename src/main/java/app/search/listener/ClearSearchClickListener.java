/*
 * Handles a tap on the search box's clear control. It drops repeat taps, empties the text field,
 * shows the soft keyboard and gives the field focus. It then calls the search view's cleared-input
 * callback last, once the field is already empty.
 */
package app.search.listener;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.outline.StringFormatter;

import com.blankj.utilcode.util.KeyboardUtils;
import com.milera.common.R;
import com.milera.community.ui.search.view.SearchView;

public final class ClearSearchClickListener implements View.OnClickListener {
  public final View clickedView;
  public final SearchView searchView;

  @Override
  public final void onClick(View v) {
    View view = this.clickedView;
    int i = R.id.common_tag_id_view_clicked_current_time;
    Object tag = view.getTag(i);
    // ignore clicks that come less than a second after the last one
    if ((tag instanceof Long) && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
      // If the stored time is 999 ms old, the tap is dropped here. At 1000 ms the difference is no
      // longer below 1000, so the clear goes ahead.
      return;
    }
    // This is called only after the debounce check has passed, with the same tag id that check
    // reads.
    StringFormatter.tagClickTime(this.clickedView, i, v, "it");
    int mSearchEditText = com.milera.community.R.id.mSearchEditText;
    ((AppCompatEditText) this.searchView.findViewById(mSearchEditText)).setText("");
    KeyboardUtils.showSoftInput((AppCompatEditText) this.searchView.findViewById(mSearchEditText));
    AppCompatEditText appCompatEditText2 = (AppCompatEditText) this.searchView.findViewById(mSearchEditText);
    // Focus is requested only when the field does not already hold it.
    if (!appCompatEditText2.hasFocus()) {
      appCompatEditText2.setFocusable(true);
      appCompatEditText2.setFocusableInTouchMode(true);
      appCompatEditText2.requestFocus();
    }
    this.searchView.onInputTextClearedListener.invoke();
  }

  /**
   * Only the view and the search view are stored. The int argument is not kept.
   */
  public ClearSearchClickListener(View view, int i, SearchView searchView) {
    this.clickedView = view;
    this.searchView = searchView;
  }
}
