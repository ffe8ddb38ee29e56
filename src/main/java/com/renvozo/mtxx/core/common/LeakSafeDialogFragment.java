/*
 * Supplies a LeakSafeDialog, built from the host context and this fragment's theme, as the
 * fragment's dialog, and empties the public viewCache map once the fragment's view is torn down.
 */
package com.renvozo.mtxx.core.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.dialog2.LeakSafeDialog;

import java.util.LinkedHashMap;
import java.util.Map;

public class LeakSafeDialogFragment extends DialogFragment {
    public Map<Integer, View> viewCache = new LinkedHashMap();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new LeakSafeDialog(requireContext(), getTheme());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCache.clear();
    }
}
