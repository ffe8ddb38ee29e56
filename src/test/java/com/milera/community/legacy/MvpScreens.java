package com.milera.community.legacy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.start.AppStart;

/** What the MVP screens' tests look for: a row's text (its spans may end it with a space), laid-out lists. */
final class MvpScreens {

    private MvpScreens() {
    }

    /** Whether a shown text under view reads text, once trimmed; lays out the lists that show first. */
    static boolean shows(View view, String text) {
        if (view instanceof RecyclerView && view.isShown()) {
            AppStart.laidOut((RecyclerView) view);
        }
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString().trim())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
