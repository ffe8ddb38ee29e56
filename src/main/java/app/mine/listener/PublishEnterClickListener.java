/*
 * Handles the publish entry on the mine page. After a one-second debounce, a click must pass a
 * login check and a bound-phone check, and then the fragment's current tab picks the flow. Tab 0
 * publishes a work: a blocked profile or a publish already running gets a toast, a saved draft
 * brings up a dialog, and otherwise PublishWorkActivity starts. Tab 1 creates a service: it first
 * needs a real-name result from the view model, then either opens the product-create web page or
 * shows the account authentication dialog.
 */
package app.mine.listener;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.outline.StringFormatter;
import app.common.ToastUtil;
import app.community.dialog.callback.ZallaDorConfirmDialog;
import app.mine.callbacks.RealNameCallback;
import app.album.selection.PublishDraftManager;
import app.community.util.LoginHelper;
import app.script.ActivityLauncher;
import app.net.url.UrlBuilder;
import app.base.util.ViewUtils;

import com.milera.common.R;
import com.milera.community.ui.mine.bean.ProfileEntity;
import com.milera.community.ui.mine.bean.RealNameResultEntity;
import com.milera.community.ui.mine.view.AccountAuthenticationDialogFragment;
import com.milera.community.ui.mine.view.MineFragment;
import com.milera.community.ui.mine.vm.MineViewModel;
import com.milera.community.ui.publish.view.PublishWorkActivity;
import com.milera.core.net.WrapResponse;

import kotlin.jvm.internal.Intrinsics;

public final class PublishEnterClickListener implements View.OnClickListener {
    public final MineFragment fragment;
    public final View view;

    public PublishEnterClickListener(View view, int index, MineFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        Object lastClickTime = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (lastClickTime instanceof Long) {
            Intrinsics.checkNotNullExpressionValue(lastClickTime, "lastClickTime");
            if (System.currentTimeMillis() - ((Number) lastClickTime).longValue() < 1000) {
                return;
            }
        }
        StringFormatter.markViewClicked(this.view, R.id.common_tag_id_view_clicked_current_time, it, "it");
        LoginHelper loginHelper = LoginHelper.INSTANCE;
        FragmentActivity requireActivity = this.fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        // When actionWithLogin returns false the click ends without any further step; NoOpAction
        // is passed as its action.
        if (loginHelper.actionWithLogin(requireActivity, null, app.community.util.NoOpAction.INSTANCE)) {
            if (!LoginHelper.hasBoundPhone()) {
                FragmentActivity activity = this.fragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                // The login prompt needs an AppCompatActivity that isActivityValid accepts; either
                // way the click ends here without publishing.
                if ((activity instanceof AppCompatActivity) && ViewUtils.isActivityValid(activity)) {
                    loginHelper.showLoginIfNeeded(activity, true);
                    return;
                }
                return;
            }
            // currentTabIndex is read at click time, so the tab shown at that moment chooses the
            // flow.
            switch (this.fragment.currentTabIndex) {
                case 0:
                    WrapResponse value = (WrapResponse) ((MineViewModel) this.fragment.getViewModel()).getProfileLiveData().getValue();
                    ProfileEntity profile;
                    boolean blocked = false;
                    // The profile counts as blocked only when the profile LiveData holds a
                    // response whose data is a profile with status id 4. A missing response or
                    // missing data counts as not blocked.
                    if ((value == null || (profile = (ProfileEntity) value.getData()) == null) ? false : profile.getStatusId() == 4) {
                        blocked = true;
                    }
                    if (blocked) {
                        ToastUtil.showToast(ViewUtils.getString(com.milera.community.R.string.text_unable_to_speak));
                        return;
                    } else if (PublishDraftManager.INSTANCE.getPublishing()) {
                        ToastUtil.showToast(ViewUtils.getString(com.milera.community.R.string.text_is_publishing));
                        return;
                    } else {
                        // A publish status of 1 or 2 brings up the draft dialog, and any other
                        // status starts a fresh publish page; for example, status 2 shows the
                        // dialog and status 0 starts PublishWorkActivity.
                        if (PublishDraftManager.INSTANCE.getPublishStatus() == 1 || PublishDraftManager.INSTANCE.getPublishStatus() == 2) {
                            // "draft_pop_show" is tracked before the dialog is shown.
                            this.fragment.trackPersonalCenterClick("draft_pop_show");
                            FragmentActivity dialogActivity = this.fragment.requireActivity();
                            Intrinsics.checkNotNullExpressionValue(dialogActivity, "requireActivity()");
                            String tips = ViewUtils.getString(com.milera.community.R.string.text_draft_dialog_tips);
                            String continueEdit = ViewUtils.getString(com.milera.community.R.string.text_draft_continue_edit);
                            String newCreate = ViewUtils.getString(com.milera.community.R.string.text_draft_new_create);
                            // DraftEditAction and DraftCreateAction, each holding the fragment,
                            // are passed in the same order as the continue-edit and new-create
                            // labels.
                            ZallaDorConfirmDialog draftDialog = new ZallaDorConfirmDialog(dialogActivity, null, tips, continueEdit, newCreate, 0, new DraftEditAction(this.fragment), new DraftCreateAction(this.fragment), 32);
                            draftDialog.show();
                        } else {
                            PublishWorkActivity.Companion companion = PublishWorkActivity.Companion;
                            FragmentActivity publishActivity = this.fragment.requireActivity();
                            Intrinsics.checkNotNullExpressionValue(publishActivity, "requireActivity()");
                            // PublishWorkActivity is started with 0 and two empty strings.
                            PublishWorkActivity.start(publishActivity, 0, "", "");
                        }
                        // This runs after either branch, so "work_tab" is logged both when the
                        // dialog shows and when the activity starts.
                        this.fragment.trackPersonalCenterClick("work_tab");
                        return;
                    }
                case 1:
                    // Without a cached real-name result, the click only starts a silent fetch of
                    // the profile request with RealNameCallback, and nothing opens on this click.
                    if (((MineViewModel) this.fragment.getViewModel()).getRealNameResult() == null) {
                        MineViewModel mineViewModel = (MineViewModel) this.fragment.getViewModel();
                        mineViewModel.fetchMtDataSilent(mineViewModel.getProfileRequest(), new RealNameCallback(mineViewModel));
                        return;
                    }
                    RealNameResultEntity realNameResultEntity = ((MineViewModel) this.fragment.getViewModel()).getRealNameResult();
                    // The result is non-null here, because the null case returned above.
                    Intrinsics.checkNotNull(realNameResultEntity);
                    // A true result allows the create page, subject to the same status id 4 check
                    // as tab 0 but with the text_unable_to_operate toast.
                    if (realNameResultEntity.getResult()) {
                        WrapResponse statusResponse = (WrapResponse) ((MineViewModel) this.fragment.getViewModel()).getProfileLiveData().getValue();
                        ProfileEntity statusProfile;
                        boolean operationBlocked = false;
                        if ((statusResponse == null || (statusProfile = (ProfileEntity) statusResponse.getData()) == null) ? false : statusProfile.getStatusId() == 4) {
                            operationBlocked = true;
                        }
                        if (operationBlocked) {
                            ToastUtil.showToast(ViewUtils.getString(com.milera.community.R.string.text_unable_to_operate));
                            return;
                        }
                        this.fragment.trackPersonalCenterClick("serve_tab");
                        // The URL is UrlBuilder.xiutuHost plus "/mobile/product-create", and
                        // "serve_tab" is tracked just before it opens.
                        ActivityLauncher.Launcher.openWebView(this.fragment.requireActivity(), Intrinsics.stringPlus(UrlBuilder.xiutuHost, "/mobile/product-create"));
                        return;
                    }
                    // A false result shows AccountAuthenticationDialogFragment with
                    // PopupMenuAction as its type-selected callback and an empty argument Bundle,
                    // shown through the child fragment manager so it belongs to this fragment.
                    PopupMenuAction action = new PopupMenuAction(this.fragment);
                    Intrinsics.checkNotNullParameter(action, "clickActionListener");
                    AccountAuthenticationDialogFragment accountAuthenticationDialogFragment = new AccountAuthenticationDialogFragment();
                    accountAuthenticationDialogFragment.setOnTypeSelected(action);
                    accountAuthenticationDialogFragment.setArguments(new Bundle());
                    FragmentManager childFragmentManager = this.fragment.getChildFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                    accountAuthenticationDialogFragment.showDialog(childFragmentManager);
                    return;
                // Tab indexes other than 0 and 1 pass every check but start nothing.
                default:
                    return;
            }
        }
    }
}
