/*
 * Receives pages of authorization options from a LiveData and mirrors them into the settings
 * screen, the shared publish draft and the view model. When a page arrives while the authorization
 * label is still blank, the first option becomes the draft's authorization and its name is shown.
 * An option already shown is left alone.
 */
package app.publish.setting;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.milera.community.R;
import com.milera.community.ui.publish.bean.PublishAuthorizationEntity;
import com.milera.community.ui.publish.view.PublishSettingFragment;
import com.milera.community.ui.publish.vm.PublishSettingViewModel;
import com.milera.core.net.WrapListResponse;

import app.album.selection.PublishDraftManager;
import kotlin.jvm.internal.Intrinsics;

/**
 * Replaces the view model list with each non-empty page of authorization options. An empty page is
 * ignored completely.
 */
public final class AuthorizationListObserver implements Observer {
    public final PublishSettingFragment fragment;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // The cast assumes the LiveData only posts WrapListResponse values, and getDatas must not
        // return null, because isEmpty and get(0) are called on it directly.
        WrapListResponse wrapListResponse = (WrapListResponse) value;
        PublishSettingFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (!wrapListResponse.getDatas().isEmpty()) {
            CharSequence text = ((TextView) fragment.requireView().findViewById(R.id.mTvAuthorization)).getText();
            Intrinsics.checkNotNullExpressionValue(text, "mTvAuthorization.text");
            boolean textEmpty = false;
            // Only a text of length zero counts as blank, so any name already shown keeps a later
            // page from overwriting the user's choice.
            if (text.length() == 0) {
                textEmpty = true;
            }
            if (textEmpty) {
                PublishDraftManager.INSTANCE.getDraftEntity().setAuthorizationEntity((PublishAuthorizationEntity) wrapListResponse.getDatas().get(0));
                TextView textView = (TextView) fragment.requireView().findViewById(R.id.mTvAuthorization);
                // The name is read back from the draft rather than from the page, so the label
                // shows what the draft holds. A null entity or name sets the label's text to null.
                PublishAuthorizationEntity authorizationEntity = PublishDraftManager.INSTANCE.getDraftEntity().getAuthorizationEntity();
                String name = null;
                if (authorizationEntity != null) {
                    name = authorizationEntity.getName();
                }
                textView.setText(name);
            }
            ((PublishSettingViewModel) fragment.getViewModel()).getAuthorizationList().clear();
            ((PublishSettingViewModel) fragment.getViewModel()).getAuthorizationList().addAll(wrapListResponse.getDatas());
        }
    }

    public AuthorizationListObserver(PublishSettingFragment fragment) {
        this.fragment = fragment;
    }
}
