/*
 * A drag-to-close dialog that shows a title, an abstract and a description passed through
 * newInstance as arguments, hiding each one that is empty. It reports a height ratio of 0.6 to
 * DragCloseDialogFragment and closes from its button through DebouncedClickListener. Its view
 * model is a DefaultViewModel obtained from ViewModelProviders.
 */
package com.milera.community.ui.kingkim.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.ViewModelProviders;

import app.base.util.ViewUtils;

import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.common.mvvm.viewmodel.DefaultViewModel;
import com.milera.community.R;
import com.milera.community.ui.dialog.base.DragCloseDialogFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FirstXIsWhatDialogFragment extends DragCloseDialogFragment {

    @Override
    public float getHeightRatio() {
        return 0.6f;
    }

    @Override
    public String getDialogTag() {
        return "FirstRecommendIsWhatDialogFragment";
    }

    @LayoutRes
    @Override
    public int getContentLayoutRes() {
        return R.layout.dialog_x_is_what;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        TextView titleView = view.findViewById(R.id.mXWhatTitleView);
        TextView abstractView = view.findViewById(R.id.mXWhatAbstractView);
        TextView descView = view.findViewById(R.id.mXWhatDescriptionView);
        TextView iKnowView = view.findViewById(R.id.mXWhatButtonView);
        // With no arguments, for example when built with the plain constructor, no text is set and
        // all three views keep their inflated state; the button is still wired below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("INTENT_KEY_TITLE", "");
            String _abstract = bundle.getString("INTENT_KEY_ABSTRACT", "");
            String description = bundle.getString("INTENT_KEY_DESCRIPTION", "");
            // Each empty string hides only its own view. A missing key or a null value reads back
            // as "" through the default, so it also hides that view.
            if (TextUtils.isEmpty(title)) {
                ViewUtils.hide(titleView);
            }
            if (TextUtils.isEmpty(_abstract)) {
                ViewUtils.hide(abstractView);
            }
            if (TextUtils.isEmpty(description)) {
                ViewUtils.hide(descView);
            }
            // Texts are set on hidden views as well, which leaves those views empty rather than
            // stale.
            titleView.setText(title);
            abstractView.setText(_abstract);
            descView.setText(description);
        }
        // A tap on the button dismisses this dialog, and repeat taps within a second are ignored.
        iKnowView.setOnClickListener(new DebouncedClickListener(iKnowView, 1000, this));
    }

    public Map<Integer, View> cachedViews6 = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        cachedViews6.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view cache is cleared after the base teardown, so no View from the destroyed layout
        // stays in cachedViews6.
        clearViewCache();
    }

    @Override
    public CommonVM createViewModel() {
        return ViewModelProviders.of(this).get(DefaultViewModel.class);
    }

    /**
     * Null arguments are stored as null and come back as "" in initView, which hides the matching
     * view.
     */
    public static final FirstXIsWhatDialogFragment newInstance(String title, String _abstract, String description) {
        FirstXIsWhatDialogFragment fragment = new FirstXIsWhatDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_TITLE", title);
        bundle.putString("INTENT_KEY_ABSTRACT", _abstract);
        bundle.putString("INTENT_KEY_DESCRIPTION", description);
        fragment.setArguments(bundle);
        return fragment;
    }
}
