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
 * Keeps the title counter and the view model's workText in step with the title field.
 */
public final class PublishTitleWatcher implements TextWatcher {
    public final PublishWorkActivity activity;

    public PublishTitleWatcher(PublishWorkActivity publishWorkActivity) {
        this.activity = publishWorkActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Intrinsics.checkNotNullParameter(editable, "s");
        // The counter shows the current length against 25, so "Hello" gives "5/25", and it is
        // hidden for empty text. This watcher only displays the limit and never cuts the text.
        if (editable.length() > 0) {
            TextView textView = (TextView) this.activity.findViewCached(R.id.mTvTitleCount);
            Intrinsics.checkNotNullExpressionValue(textView, "mTvTitleCount");
            ViewUtils.showView(textView);
            ((TextView) this.activity.findViewCached(R.id.mTvTitleCount)).setText(editable.length() + "/25");
        } else {
            TextView textView = (TextView) this.activity.findViewCached(R.id.mTvTitleCount);
            Intrinsics.checkNotNullExpressionValue(textView, "mTvTitleCount");
            ViewUtils.hideView(textView);
        }
        PublishWorkViewModel viewModel = (PublishWorkViewModel) this.activity.getViewModel();
        String workText = editable.toString();
        Intrinsics.checkNotNullParameter(workText, "<set-?>");
        // workText is stored before refreshNextButton so the button state is judged on the new
        // title.
        viewModel.workText = workText;
        this.activity.refreshNextButton();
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
