/*
 * Shows a drag-to-close dialog with a title and a description taken from its arguments, plus a
 * button that closes it. initView first binds the three text views, then fills them from the
 * bundle, then wires the button. getHeightRatio reports 0.7 to the base class, and the view model
 * is the default one because nothing here loads data.
 */
package com.milera.community.ui.dialog.view;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;

import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.common.mvvm.viewmodel.DefaultViewModel;
import com.milera.community.R;
import com.milera.community.ui.dialog.base.DragCloseDialogFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DescriptionFragment extends DragCloseDialogFragment {

    public AppCompatTextView titleView;
    public AppCompatTextView descView;
    public AppCompatTextView iKnowView;
    public Map<Integer, View> viewCache24 = new LinkedHashMap<>();

    @Override
    public String getDialogTag() {
        return "DescriptionFragment_TAG";
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_dialog_description;
    }


    @Override
    public float getHeightRatio() {
        return 0.7F;
    }


    @Override
    public void initView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.initView(view);
        titleView = (AppCompatTextView) view.findViewById(R.id.mDescTitleView);
        descView = (AppCompatTextView) view.findViewById(R.id.mDescDescView);
        iKnowView = (AppCompatTextView) view.findViewById(R.id.mDescIKnowView);
        // Without arguments, both texts keep what the layout sets. A missing key gives a null
        // string, and setText(null) shows empty text.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String title = arguments.getString("INTENT_KEY_TITLE");
            String description = arguments.getString("INTENT_KEY_DESCRIPTION");
            if (titleView != null) {
                titleView.setText(title);
            }
            if (descView != null) {
                descView.setText(description);
            }
        }
        if (iKnowView != null) {
            iKnowView.setOnClickListener(new DescriptionDismissClickListener((View) iKnowView,1000, this));
        }
    }

    @Override
    public CommonVM createViewModel() {
        return (DefaultViewModel) ViewModelProviders.of(this).get(DefaultViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view cache is emptied along with the view, so it keeps no views from the destroyed
        // layout.
        viewCache24.clear();
    }

    @Override
    public void clearViewCache() {
        viewCache24.clear();
    }
}
