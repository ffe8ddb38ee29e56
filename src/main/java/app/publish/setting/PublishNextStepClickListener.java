package app.publish.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.KeyboardUtils;
import com.milera.common.R;
import com.milera.community.ui.publish.adapter.DragSortRecyclerViewAdapter;
import com.milera.community.ui.publish.bean.PublishDraftEntity;
import com.milera.community.ui.publish.view.PublishSettingFragment;
import com.milera.community.ui.publish.view.PublishWorkActivity;

import app.album.selection.PublishDraftManager;
import app.outline.StringFormatter;
import app.base.util.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Opens the publish settings panel after copying the current title, description and image list
 * into the shared draft.
 */
public final class PublishNextStepClickListener implements View.OnClickListener {

    public final View view;

    public final PublishWorkActivity activity;

    public PublishNextStepClickListener(View view, int __ignored, PublishWorkActivity activity) {
        super();
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Clicks within 1000 ms of the time stored under this tag are dropped. For example, a
        // second tap 400 ms after the first does nothing.
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (tag instanceof Long && System.currentTimeMillis() - (Long) tag < 1000L) {
            return;
        }
        // The click is recorded before the canPublish check, so a rejected click still starts a
        // new 1000 ms window.
        StringFormatter.markClick(this.view, R.id.common_tag_id_view_clicked_current_time, v, "it");
        PublishWorkActivity activity = this.activity;
        // If canPublish is false or there is no adapter, the whole click does nothing.
        if (activity.getCanPublish() && activity.getAdapter() != null) {
            PublishDraftManager draftManager = PublishDraftManager.INSTANCE;
            // The draft is filled before the panel opens so the settings step sees the latest text
            // and images.
            PublishDraftManager.INSTANCE.getDraftEntity().setTitle(((EditText) activity.findViewCached(com.milera.community.R.id.mTvTitle)).getText().toString());
            PublishDraftManager.INSTANCE.getDraftEntity().setDesc(((EditText) this.activity.findViewCached(com.milera.community.R.id.mTvDesc)).getText().toString());
            PublishDraftEntity draftEntity = PublishDraftManager.INSTANCE.getDraftEntity();
            DragSortRecyclerViewAdapter adapter = this.activity.getAdapter();
            Intrinsics.checkNotNull(adapter);
            draftEntity.setImgList(adapter.getImages());
            // The settings fragment is built once per activity and then reused; later clicks only
            // show it again.
            if (activity.getSettingFragment() == null) {
                Integer type;
                if (activity.getIntent().hasExtra("type")) {
                    type = activity.getIntent().getIntExtra("type", 0);
                } else {
                    type = null;
                }
                String id = activity.getIntent().hasExtra("id") ? activity.getIntent().getStringExtra("id") : null;
                String title = activity.getIntent().hasExtra("title") ? activity.getIntent().getStringExtra("title") : null;
                HidePublishSettingAction hideSelfListener = new HidePublishSettingAction(this.activity);
                Intrinsics.checkNotNullParameter(hideSelfListener, "hideSelfListener");
                PublishSettingFragment fragment = new PublishSettingFragment();
                fragment.setOnCancelAction(hideSelfListener);
                Bundle bundle = new Bundle();
                // Each extra is copied only when the intent has it, so the fragment can tell a
                // missing type from 0 and a missing string from null.
                if (type != null) {
                    bundle.putInt("type", type);
                }
                if (id != null) {
                    bundle.putString("id", id);
                }
                if (title != null) {
                    bundle.putString("title", title);
                }
                fragment.setArguments(bundle);
                activity.setSettingFragment(fragment);
            }
            FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
            Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
            Fragment settingFragment = this.activity.getSettingFragment();
            Intrinsics.checkNotNull(settingFragment);
            // The first time, the fragment is added under its class simple name. After that it is
            // only shown, so a second instance is never stacked.
            if (!settingFragment.isAdded()) {
                PublishSettingFragment fragment = this.activity.getSettingFragment();
                Intrinsics.checkNotNull(fragment);
                Intrinsics.checkNotNull(this.activity.getSettingFragment());
                transaction.add(com.milera.community.R.id.mFlPublishSetting, fragment, PublishSettingFragment.class.getSimpleName());
            } else {
                PublishSettingFragment fragment = this.activity.getSettingFragment();
                Intrinsics.checkNotNull(fragment);
                transaction.show(fragment);
            }
            // The container is made visible in the same click that shows the fragment.
            FrameLayout frameLayout = (FrameLayout) this.activity.findViewCached(com.milera.community.R.id.mFlPublishSetting);
            Intrinsics.checkNotNullExpressionValue(frameLayout, "mFlPublishSetting");
            ViewUtils.showView(frameLayout);
            // Commits even after the activity has saved its state; such a commit can be lost on
            // restore instead of throwing.
            transaction.commitAllowingStateLoss();
            KeyboardUtils.hideSoftInput(this.activity);
            ViewUtils.trackEvent("publish_import_click", "click_type", "next_step");
        }
    }
}
