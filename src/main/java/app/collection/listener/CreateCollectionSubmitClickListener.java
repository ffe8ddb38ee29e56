/*
 * Checks the create-collection form and sends it through the view model on a debounced tap. The
 * title, description, privacy and categoryId set by the watchers and type listeners are copied
 * into one of two request objects held by the view model. coverType 2 picks the update request and
 * any other value picks the create request. Each request goes to fetchDataSilent with a callback
 * built around the same view model.
 */
package app.collection.listener;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.collection.view.CreateCollectionDialogFragment;
import com.milera.community.ui.collection.vm.CreateCollectionViewModel;

import app.common.ToastUtil;
import app.collection.request.CreateCollectionRequest;
import app.collection.request.UpdateCollectionRequest;
import app.collection.callback.CreateCollectionMessageCallback;
import app.collection.callback.CreateCollectionTopInfoCallback;
import app.base.util.ViewUtils;
import app.outline.StringFormatter;
import kotlin.text.StringsKt;

public final class CreateCollectionSubmitClickListener implements View.OnClickListener {
    public final View view;
    public final CreateCollectionDialogFragment fragment;

    public CreateCollectionSubmitClickListener(View view, int i, CreateCollectionDialogFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        View target = this.view;
        Object tag = target.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (tag instanceof Long) {
            if (System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
                return;
            }
        }
        StringFormatter.setClickTime(this.view, R.id.common_tag_id_view_clicked_current_time, v, "it");
        CharSequence title = ((CreateCollectionViewModel) this.fragment.getViewModel()).title;
        // A title of only spaces trims to an empty string and counts as empty. Then the toast
        // asking for a name appears and no request is sent.
        String trimmed = StringsKt.trim(title).toString();
        boolean isEmpty = true;
        if (trimmed != null && trimmed.length() != 0) {
            isEmpty = false;
        }
        if (isEmpty) {
            ToastUtil.showToast(ViewUtils.getString(com.milera.community.R.string.text_create_collection_enter_name));
        } else if (((CreateCollectionViewModel) this.fragment.getViewModel()).coverType != 2) {
            CreateCollectionViewModel model = (CreateCollectionViewModel) this.fragment.getViewModel();
            CreateCollectionRequest request = model.createRequest;
            request.description = model.description;
            request.name = model.title;
            request.type = model.privacy;
            request.open = model.categoryId;
            // The title is sent as name without trimming, since the trim above serves only the
            // empty check.
            model.fetchDataSilent(request, new CreateCollectionMessageCallback(model));
        } else {
            // Only coverType 2 reaches this branch. It fills uploadRequest with the same four
            // field mappings as the create branch.
            CreateCollectionViewModel model = (CreateCollectionViewModel) this.fragment.getViewModel();
            UpdateCollectionRequest request = model.uploadRequest;
            request.description = model.description;
            request.name = model.title;
            request.type = model.privacy;
            request.open = model.categoryId;
            // Only the update path sets the collection id. The create request never gets one here.
            request.id = model.coverUrl;
            model.fetchDataSilent(model.uploadRequest, new CreateCollectionTopInfoCallback(model));
        }
    }
}
