// Stands in for com.kevin.slidingtab.SlidingTabLayout (the "SlidingTabLayout" view library, not
// served by Maven Central): a horizontal strip of tab titles; the selected one is bold. Only the
// members the app calls.
package com.kevin.slidingtab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SlidingTabLayout extends HorizontalScrollView {

    /** Told the index of a tab the user taps. */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private final LinearLayout strip;
    private OnTabSelectedListener listener;
    private int selected = -1;
    /** Set by the mediator: moves the pager when a tab is tapped. */
    Runnable afterSelect;
    int pendingSelection = -1;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Replaces the tabs with titles. */
    void setTitles(List<? extends CharSequence> titles) {
        strip.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(v -> {
                pendingSelection = index;
                if (afterSelect != null) {
                    afterSelect.run();
                }
                if (listener != null) {
                    listener.onTabSelected(index);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        selected = -1;
    }

    public int getTabCount() {
        return strip.getChildCount();
    }

    public int getSelectedPosition() {
        return selected;
    }

    /** Marks position as the current tab. */
    void select(int position) {
        selected = position;
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(i == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
