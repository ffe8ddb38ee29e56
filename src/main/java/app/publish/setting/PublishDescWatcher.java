package app.publish.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.milera.community.R;
import com.milera.community.ui.publish.view.PublishWorkActivity;
import com.milera.community.ui.publish.vm.PublishWorkViewModel;

import app.base.util.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps the description counter in step with the description field.
 */
public final class PublishDescWatcher implements TextWatcher {
    public final PublishWorkActivity activity;

    public PublishDescWatcher(PublishWorkActivity publishWorkActivity) {
        this.activity = publishWorkActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Intrinsics.checkNotNullParameter(editable, "s");
        // Shows the length against 1000, so 120 characters give "120/1000", and hides the counter
        // for an empty field. Nothing here shortens text longer than 1000.
        if (editable.length() > 0) {
            TextView textView = (TextView) this.activity.findViewCached(R.id.mTvDescCount);
            Intrinsics.checkNotNullExpressionValue(textView, "mTvDescCount");
            ViewUtils.showView(textView);
            ((TextView) this.activity.findViewCached(R.id.mTvDescCount)).setText(editable.length() + "/1000");
        } else {
            TextView textView = (TextView) this.activity.findViewCached(R.id.mTvDescCount);
            Intrinsics.checkNotNullExpressionValue(textView, "mTvDescCount");
            ViewUtils.hideView(textView);
        }
        PublishWorkViewModel viewModel = (PublishWorkViewModel) this.activity.getViewModel();
        Intrinsics.checkNotNullParameter(editable.toString(), "<set-?>");
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        Intrinsics.checkNotNullParameter(charSequence, "s");
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(charSequence, "s");
    }
}
